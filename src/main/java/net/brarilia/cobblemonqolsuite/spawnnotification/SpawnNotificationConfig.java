/*
 * Holds the spawn-notification settings as public mutable fields grouped into nested sections,
 * with field initializers supplying every default. sanitize() repairs an instance in place. It
 * replaces null sections, then folds the nullable top-level fields and the species, visibility,
 * audience and messages sections into the grouped ones. After that it fills missing lists and
 * strings and clamps numeric ranges. Migration runs before the clamps and string checks, so values
 * copied out of those fields are normalized the same way as values set directly. After sanitize()
 * every grouped section is non-null and every nullable migration field is null.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import java.util.ArrayList;
import java.util.List;

public final class SpawnNotificationConfig {
    public boolean enabled = true;
    /**
     * The grouped sections start non-null, but they are public and can be set to null. sanitize()
     * replaces any null section with a fresh default instance.
     */
    public CategorySettings categories = new CategorySettings();
    public SpeciesFilterSettings speciesFilters = new SpeciesFilterSettings();
    public DisplaySettings display = new DisplaySettings();
    public DeliverySettings delivery = new DeliverySettings();
    public CooldownSettings cooldowns = new CooldownSettings();
    public StyleSettings style = new StyleSettings();
    public JourneyMapSettings journeyMap = new JourneyMapSettings();
    public LifecycleSettings lifecycle = new LifecycleSettings();
    public DiscordSettings discord = new DiscordSettings();

    /**
     * These four sections stay null unless assigned. sanitize() copies whatever they hold into the
     * grouped sections and resets them to null.
     */
    public SpeciesSettings species = null;
    public VisibilitySettings visibility = null;
    public AudienceSettings audience = null;
    public MessageSettings messages = null;

    /**
     * Boxed types let null mean "not set", so only fields that were given a value override the
     * grouped settings during migration. Each one is nulled once it has been copied.
     */
    public Boolean notifyShiny = null;
    public Boolean notifyLegendary = null;
    public Boolean notifyMythical = null;
    public Boolean notifyUltraBeast = null;
    public Boolean notifyParadox = null;
    public List<String> speciesWhitelist = null;
    public List<String> speciesBlacklist = null;
    public Boolean showNearestPlayer = null;
    public Integer nearestPlayerSearchRadiusBlocks = null;
    public Boolean showCoordinates = null;
    public Boolean showDimension = null;
    public Integer broadcastRadiusBlocks = null;
    public Boolean crossDimensionBroadcast = null;
    public Integer minimumReceiverPermissionLevel = null;
    public Integer duplicateCooldownSeconds = null;
    /**
     * These two are never copied anywhere; migration resets both to null whatever they hold.
     */
    public String shinyMessageTemplate = null;
    public String rareMessageTemplate = null;

    /**
     * Returns an unsanitized instance whose values come purely from the field initializers. Each
     * call builds a new object, so callers may mutate it freely.
     */
    public static SpawnNotificationConfig createDefault() {
        return new SpawnNotificationConfig();
    }

    /**
     * Mutates this instance and returns it for chaining. Sections are null-filled first because
     * migrateLegacyFields() dereferences categories, speciesFilters, display, delivery, cooldowns,
     * style and journeyMap. The clamps and string defaults come last so that they also apply to
     * migrated values.
     */
    public SpawnNotificationConfig sanitize() {
        if (categories == null) categories = new CategorySettings();
        if (speciesFilters == null) speciesFilters = new SpeciesFilterSettings();
        if (display == null) display = new DisplaySettings();
        if (delivery == null) delivery = new DeliverySettings();
        if (cooldowns == null) cooldowns = new CooldownSettings();
        if (style == null) style = new StyleSettings();
        if (journeyMap == null) journeyMap = new JourneyMapSettings();
        if (lifecycle == null) lifecycle = new LifecycleSettings();
        if (discord == null) discord = new DiscordSettings();

        // Runs before the clamps below, so a migrated number such as a negative search radius from
        // visibility is clamped like any other value.
        migrateLegacyFields();

        // Covers lists set to null directly on speciesFilters. Migration only ever copies non-null
        // lists in.
        if (speciesFilters.whitelist == null) speciesFilters.whitelist = new ArrayList<>();
        if (speciesFilters.blacklist == null) speciesFilters.blacklist = new ArrayList<>();

        if (style.messageColors == null) style.messageColors = new MessagePartColors();
        // The text colour is forced to white when it is null, blank, or gray/grey in any letter
        // case. A null here can also come from migration copying messages.colors.body. Example:
        // "Grey" becomes "white", while "GOLD" is kept as is.
        if (style.messageColors.text == null || style.messageColors.text.isBlank()
                || "gray".equalsIgnoreCase(style.messageColors.text)
                || "grey".equalsIgnoreCase(style.messageColors.text)) {
            style.messageColors.text = "white";
        }
        // A missing palette gets fresh defaults, which need no rewriting. An existing one has two
        // specific highlight values rewritten by migrateLegacyHighlightDefaults().
        if (style.rarityColors == null) {
            style.rarityColors = new RarityColors();
        } else {
            style.rarityColors.migrateLegacyHighlightDefaults();
        }
        // Waypoint colours are replaced only when the whole object is null; existing values are
        // kept as they are.
        if (journeyMap.waypointColors == null) journeyMap.waypointColors = new RarityColors();

        // Both cooldowns may be zero but not negative, while queueCapacity and
        // requestTimeoutSeconds have a floor of one. Example: queueCapacity -5 becomes 1,
        // cooldownSeconds -10 becomes 0, and 128 stays 128.
        discord.cooldownSeconds = Math.max(0, discord.cooldownSeconds);
        discord.sameSpeciesCooldownSeconds = Math.max(0, discord.sameSpeciesCooldownSeconds);
        discord.queueCapacity = Math.max(1, discord.queueCapacity);
        discord.requestTimeoutSeconds = Math.max(1, discord.requestTimeoutSeconds);

        // The search radius, broadcast radius, permission level and duplicate cooldown are floored
        // at 0. Positive values pass through unchanged, so no upper bound is applied here.
        display.nearestPlayerSearchRadiusBlocks = Math.max(0, display.nearestPlayerSearchRadiusBlocks);
        delivery.broadcastRadiusBlocks = Math.max(0, delivery.broadcastRadiusBlocks);
        delivery.minimumReceiverPermissionLevel = Math.max(0, delivery.minimumReceiverPermissionLevel);
        cooldowns.duplicateCooldownSeconds = Math.max(0, cooldowns.duplicateCooldownSeconds);

        // Replace missing, mis-encoded or outdated shiny symbols with the default sparkle
        if (display.shinySymbol == null || display.shinySymbol.isBlank()) {
            display.shinySymbol = "\u2728";
        } else if ("\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a2\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u00a2\u00e2\u201a\u00ac\u00c5\u201c\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00a6".equals(display.shinySymbol)
                || "\u00c3\u0192\u00c2\u00a2\u00c3\u2026\u00e2\u20ac\u0153\u00c3\u201a\u00c2\u00a6".equals(display.shinySymbol)
                || "\u2726".equals(display.shinySymbol)) {
            display.shinySymbol = "\u2728";
        }

        // The webhook and avatar addresses may stay empty but never null. Unlike the template
        // fields below, a blank value here is left blank.
        if (discord.webhookUrl == null) discord.webhookUrl = "";
        // Each null or blank display string and template below gets the same literal as its field
        // initializer. A non-blank custom value is kept even if it lacks placeholders such as
        // {pokemon} or {nationalDex}.
        if (discord.username == null || discord.username.isBlank()) {
            discord.username = "Cobblemon QoL Suite";
        }
        if (discord.avatarUrl == null) discord.avatarUrl = "";
        if (discord.pokemonImageUrlTemplate == null || discord.pokemonImageUrlTemplate.isBlank()) {
            discord.pokemonImageUrlTemplate =
                    "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/{nationalDex}.png";
        }
        if (discord.shinyPokemonImageUrlTemplate == null || discord.shinyPokemonImageUrlTemplate.isBlank()) {
            discord.shinyPokemonImageUrlTemplate =
                    "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/shiny/{nationalDex}.png";
        }
        if (discord.titleTemplate == null || discord.titleTemplate.isBlank()) {
            discord.titleTemplate = "{emoji} A {category} {pokemon} has appeared!";
        }
        if (discord.descriptionTemplate == null || discord.descriptionTemplate.isBlank()) {
            discord.descriptionTemplate = "A wild {pokemon} has appeared{nearPlayerClause}.";
        }
        if (discord.captureTitleTemplate == null || discord.captureTitleTemplate.isBlank()) {
            discord.captureTitleTemplate =
                    "{emoji} {capturer} caught a {category} {pokemon}!";
        }
        if (discord.captureDescriptionTemplate == null || discord.captureDescriptionTemplate.isBlank()) {
            discord.captureDescriptionTemplate =
                    "{capturer} caught {pokemon}{dimensionClause}{coordinatesClause}.";
        }
        // The footer is also reset when, after trimming, it equals the default webhook username.
        // Example: that name padded with spaces becomes the default footer text, while any other
        // non-blank footer is kept.
        if (discord.footerText == null || discord.footerText.isBlank()
                || "Cobblemon QoL Suite".equals(discord.footerText.trim())) {
            discord.footerText = "Ingame Spawn Alert";
        }

        return this;
    }

    /**
     * Copies values from the nullable migration fields into the grouped sections and nulls each
     * source it consumes. The steps run in a fixed order, so where two sources set the same target
     * the later one wins. For example, a top-level speciesWhitelist overrides species.whitelist,
     * and top-level display or delivery values override those from visibility or audience.
     */
    private void migrateLegacyFields() {
        if (species != null) {
            // Only non-null lists are taken. The list reference itself is assigned, so
            // speciesFilters then shares the same list object.
            if (species.whitelist != null) speciesFilters.whitelist = species.whitelist;
            if (species.blacklist != null) speciesFilters.blacklist = species.blacklist;
            species = null;
        }

        if (visibility != null) {
            // These primitive fields are copied unconditionally, so a present visibility section
            // overwrites all four display values, even with its own defaults.
            display.showNearestPlayer = visibility.showNearestPlayer;
            display.nearestPlayerSearchRadiusBlocks = visibility.nearestPlayerSearchRadiusBlocks;
            display.showCoordinates = visibility.showCoordinates;
            display.showDimension = visibility.showDimension;
            visibility = null;
        }

        if (audience != null) {
            // As with visibility, a present audience section overwrites all three delivery values.
            delivery.broadcastRadiusBlocks = audience.broadcastRadiusBlocks;
            delivery.crossDimensionBroadcast = audience.crossDimensionBroadcast;
            delivery.minimumReceiverPermissionLevel = audience.minimumReceiverPermissionLevel;
            audience = null;
        }

        if (messages != null) {
            // The flag is always copied, but the symbol only when it is non-blank. An empty symbol
            // leaves display.shinySymbol as it was, for sanitize() to check afterwards.
            display.showShinySymbol = messages.showShinySymbol;
            if (messages.shinySymbol != null && !messages.shinySymbol.isBlank()) {
                display.shinySymbol = messages.shinySymbol;
            }

            if (messages.colors != null) {
                // Every message colour is copied as-is, nulls included; only text gets a later
                // null repair in sanitize(). These writes go through style.messageColors, which
                // must be non-null here, because sanitize() only null-fills it after this method
                // returns.
                style.messageColors.text = messages.colors.body;
                style.messageColors.pokemonName = messages.colors.species;
                style.messageColors.nearestPlayerName = messages.colors.nearestPlayer;
                style.messageColors.dimensionName = messages.colors.dimension;
                style.messageColors.coordinates = messages.colors.coordinates;
                style.messageColors.waypointLink = messages.colors.journeyMap;
                style.messageColors.pokemonLevel = messages.colors.level;

                if (messages.colors.categories != null) {
                    // Alpha and starter have no counterpart in this copy and keep their current
                    // values.
                    style.rarityColors.special = messages.colors.categories.special;
                    style.rarityColors.shiny = messages.colors.categories.shiny;
                    style.rarityColors.legendary = messages.colors.categories.legendary;
                    style.rarityColors.mythical = messages.colors.categories.mythical;
                    style.rarityColors.ultraBeast = messages.colors.categories.ultraBeast;
                    style.rarityColors.paradox = messages.colors.categories.paradox;
                }
            }

            // The nested journeyMap.enabled wins whenever that object exists; the flat
            // enableJourneyMapWaypointChatLink flag is used only without it. Example: journeyMap
            // null and the flag false gives journeyMap.enabled = false.
            journeyMap.enabled = messages.journeyMap != null
                    ? messages.journeyMap.enabled
                    : messages.enableJourneyMapWaypointChatLink;

            if (messages.journeyMap != null && messages.journeyMap.waypointColors != null) {
                // Copies the same six colours as above, leaving the alpha and starter waypoint
                // colours untouched.
                journeyMap.waypointColors.special = messages.journeyMap.waypointColors.special;
                journeyMap.waypointColors.shiny = messages.journeyMap.waypointColors.shiny;
                journeyMap.waypointColors.legendary = messages.journeyMap.waypointColors.legendary;
                journeyMap.waypointColors.mythical = messages.journeyMap.waypointColors.mythical;
                journeyMap.waypointColors.ultraBeast = messages.journeyMap.waypointColors.ultraBeast;
                journeyMap.waypointColors.paradox = messages.journeyMap.waypointColors.paradox;
            }

            messages = null;
        }

        // Each flat flag is applied only when it is set. A null leaves either the grouped default
        // or the value from an earlier step in place.
        if (notifyShiny != null) {
            categories.shiny = notifyShiny;
            notifyShiny = null;
        }
        if (notifyLegendary != null) {
            categories.legendary = notifyLegendary;
            notifyLegendary = null;
        }
        if (notifyMythical != null) {
            categories.mythical = notifyMythical;
            notifyMythical = null;
        }
        if (notifyUltraBeast != null) {
            categories.ultraBeast = notifyUltraBeast;
            notifyUltraBeast = null;
        }
        if (notifyParadox != null) {
            categories.paradox = notifyParadox;
            notifyParadox = null;
        }

        if (speciesWhitelist != null) {
            speciesFilters.whitelist = speciesWhitelist;
            speciesWhitelist = null;
        }
        if (speciesBlacklist != null) {
            speciesFilters.blacklist = speciesBlacklist;
            speciesBlacklist = null;
        }

        // These run after the visibility step, so a set top-level value replaces whatever
        // visibility copied into display.
        if (showNearestPlayer != null) {
            display.showNearestPlayer = showNearestPlayer;
            showNearestPlayer = null;
        }
        if (nearestPlayerSearchRadiusBlocks != null) {
            display.nearestPlayerSearchRadiusBlocks = nearestPlayerSearchRadiusBlocks;
            nearestPlayerSearchRadiusBlocks = null;
        }
        if (showCoordinates != null) {
            display.showCoordinates = showCoordinates;
            showCoordinates = null;
        }
        if (showDimension != null) {
            display.showDimension = showDimension;
            showDimension = null;
        }

        // These run after the audience step, so a set top-level value takes precedence over it.
        if (broadcastRadiusBlocks != null) {
            delivery.broadcastRadiusBlocks = broadcastRadiusBlocks;
            broadcastRadiusBlocks = null;
        }
        if (crossDimensionBroadcast != null) {
            delivery.crossDimensionBroadcast = crossDimensionBroadcast;
            crossDimensionBroadcast = null;
        }
        if (minimumReceiverPermissionLevel != null) {
            delivery.minimumReceiverPermissionLevel = minimumReceiverPermissionLevel;
            minimumReceiverPermissionLevel = null;
        }
        if (duplicateCooldownSeconds != null) {
            cooldowns.duplicateCooldownSeconds = duplicateCooldownSeconds;
            duplicateCooldownSeconds = null;
        }

        // Both templates are discarded without being copied, whatever they held.
        shinyMessageTemplate = null;
        rareMessageTemplate = null;
    }

    /**
     * On/off switches for each category; starter is the only one that defaults to off.
     */
    public static final class CategorySettings {
        public boolean shiny = true;
        public boolean alpha = true;
        public boolean legendary = true;
        public boolean mythical = true;
        public boolean ultraBeast = true;
        public boolean paradox = true;
        public boolean starter = false;
    }

    public static final class SpeciesFilterSettings {
        public List<String> whitelist = new ArrayList<>();
        public List<String> blacklist = new ArrayList<>();
    }

    public static final class DisplaySettings {
        public boolean showNearestPlayer = true;
        /**
         * Defaults to 256 blocks. sanitize() raises negatives to 0 but sets no upper limit.
         */
        public int nearestPlayerSearchRadiusBlocks = 256;
        public boolean showCoordinates = false;
        public boolean showDimension = true;
        public boolean hoverPokemonName = true;
        public boolean hoverShowIvs = true;
        public boolean hoverShowNature = true;
        public boolean hoverShowAbility = true;
        public boolean revealWildDetails = false;
        public boolean showShinySymbol = true;
        public String shinySymbol = "\u2728";
    }

    public static final class DeliverySettings {
        public boolean chatEnabled = true;
        public boolean sendForShiny = true;
        public boolean sendForAlpha = true;
        public boolean sendForLegendary = true;
        public boolean sendForMythical = true;
        public boolean sendForUltraBeast = true;
        public boolean sendForParadox = true;
        public boolean sendForStarter = true;
        public boolean sendForWhitelist = true;
        /**
         * 0 is both the default and the floor sanitize() applies; negative values become 0.
         */
        public int broadcastRadiusBlocks = 0;
        public boolean crossDimensionBroadcast = false;
        public int minimumReceiverPermissionLevel = 0;
    }

    public static final class CooldownSettings {
        /**
         * Defaults to 30 seconds and is floored at 0 by sanitize().
         */
        public int duplicateCooldownSeconds = 30;
    }

    public static final class StyleSettings {
        public MessagePartColors messageColors = new MessagePartColors();
        public RarityColors rarityColors = new RarityColors();
    }

    public static final class JourneyMapSettings {
        public boolean enabled = true;
        public boolean autoCreateWaypoints = false;
        public boolean removeResolvedWaypoints = true;
        public RarityColors waypointColors = new RarityColors();
    }

    public static final class LifecycleSettings {
        public boolean notifyCaptured = true;
        public boolean notifyKilled = false;
        public boolean notifyDespawned = false;
    }

    /**
     * Webhook output has its own per-category switches, display toggles and cooldowns, separate
     * from chat delivery. Here showCoordinates defaults to true, while display.showCoordinates
     * defaults to false.
     */
    public static final class DiscordSettings {
        public boolean enabled = false;
        public String webhookUrl = "";
        public String username = "Cobblemon QoL Suite";
        public String avatarUrl = "";
        public boolean sendEmbeds = true;
        public boolean showPokemonImage = true;

        public boolean sendForShiny = true;
        public boolean sendForAlpha = true;
        public boolean sendForLegendary = true;
        public boolean sendForMythical = true;
        public boolean sendForUltraBeast = true;
        public boolean sendForParadox = true;
        public boolean sendForStarter = true;
        public boolean sendForWhitelist = true;

        public boolean showNearestPlayer = true;
        public boolean showDimension = true;
        public boolean showCoordinates = true;

        public String pokemonImageUrlTemplate =
                "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/{nationalDex}.png";
        public String shinyPokemonImageUrlTemplate =
                "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/shiny/{nationalDex}.png";

        /**
         * The spawn templates are used for spawn events and the capture templates for capture
         * events. sanitize() restores each literal when it is blank.
         */
        public String titleTemplate = "{emoji} A {category} {pokemon} has appeared!";
        public String descriptionTemplate = "A wild {pokemon} has appeared{nearPlayerClause}.";
        public String captureTitleTemplate = "{emoji} {capturer} caught a {category} {pokemon}!";
        public String captureDescriptionTemplate =
            "{capturer} caught {pokemon}{dimensionClause}{coordinatesClause}.";
        public String footerText = "Ingame Spawn Alert";

        /**
         * Lower bounds enforced by sanitize(): both cooldowns at least 0, queueCapacity and
         * requestTimeoutSeconds at least 1.
         */
        public int cooldownSeconds = 30;
        public int sameSpeciesCooldownSeconds = 300;
        public int queueCapacity = 128;
        public int requestTimeoutSeconds = 10;

        /**
         * These colours are ints, unlike the colour strings used in MessagePartColors and
         * RarityColors.
         */
        public int colorShiny = 0xFFD700;
        public int colorAlpha = 0xE85D3F;
        public int colorLegendary = 0xFFA500;
        public int colorMythical = 0xAA00FF;
        public int colorUltraBeast = 0xAAAAAA;
        public int colorParadox = 0x00FFAA;
        public int colorStarter = 0x57F287;
        public int colorDefault = 0x58B9FF;
    }

    /**
     * Colour names are stored as plain strings. sanitize() validates only text; the other entries
     * are kept as given.
     */
    public static final class MessagePartColors {
        public String text = "white";
        public String pokemonName = "yellow";
        public String nearestPlayerName = "aqua";
        public String dimensionName = "green";
        public String coordinates = "gray";
        public String waypointLink = "aqua";
        public String pokemonLevel = "yellow";
    }

    /**
     * Mixes named colours with hex strings. The three DEFAULT_ constants are shared by the field
     * initializers and by migrateLegacyHighlightDefaults().
     */
    public static final class RarityColors {
        public static final String DEFAULT_SHINY = "#36E7FF";
        public static final String DEFAULT_ALPHA = "#E85D3F";
        public static final String DEFAULT_LEGENDARY = "#FFB000";

        public String special = "gold";
        public String shiny = DEFAULT_SHINY;
        public String alpha = DEFAULT_ALPHA;
        public String legendary = DEFAULT_LEGENDARY;
        public String mythical = "light_purple";
        public String ultraBeast = "dark_purple";
        public String paradox = "aqua";
        public String starter = "green";

        /**
         * This method is private yet callable from sanitize(), because a nested class shares
         * access with its enclosing class. It rewrites exactly two values, ignoring letter case: a
         * shiny of "yellow" becomes DEFAULT_SHINY, and a legendary of "gold" becomes
         * DEFAULT_LEGENDARY. Any other value, including "gold" on shiny, is left alone.
         */
        private void migrateLegacyHighlightDefaults() {
            if ("yellow".equalsIgnoreCase(shiny)) {
                shiny = DEFAULT_SHINY;
            }
            if ("gold".equalsIgnoreCase(legendary)) {
                legendary = DEFAULT_LEGENDARY;
            }
        }
    }

    /**
     * The species, visibility, audience and messages section types are read by
     * migrateLegacyFields(). Their defaults mirror those of the matching grouped sections.
     */
    public static final class SpeciesSettings {
        public List<String> whitelist = new ArrayList<>();
        public List<String> blacklist = new ArrayList<>();
    }

    public static final class VisibilitySettings {
        public boolean showNearestPlayer = true;
        public int nearestPlayerSearchRadiusBlocks = 256;
        public boolean showCoordinates = false;
        public boolean showDimension = true;
    }

    public static final class AudienceSettings {
        public int broadcastRadiusBlocks = 0;
        public boolean crossDimensionBroadcast = false;
        public int minimumReceiverPermissionLevel = 0;
    }

    /**
     * Because journeyMap defaults to an object, the flat enableJourneyMapWaypointChatLink is
     * consulted only when journeyMap is explicitly null.
     */
    public static final class MessageSettings {
        public boolean showShinySymbol = true;
        public String shinySymbol = "\u2728";
        public boolean enableJourneyMapWaypointChatLink = true;
        public LegacyJourneyMapSettings journeyMap = new LegacyJourneyMapSettings();
        public LegacyMessageColors colors = new LegacyMessageColors();
    }

    public static final class LegacyJourneyMapSettings {
        public boolean enabled = true;
        public RarityColors waypointColors = new RarityColors();
    }

    public static final class LegacyMessageColors {
        public String body = "white";
        public String species = "yellow";
        public String nearestPlayer = "aqua";
        public String dimension = "green";
        public String coordinates = "gray";
        public String journeyMap = "aqua";
        public String level = "yellow";
        public RarityColors categories = new RarityColors();
    }
}
