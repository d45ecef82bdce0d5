/*
 * Turns a sanitized spawn notification config into a flat snapshot with only final fields. Color
 * strings become chat styles and ARGB or RGB integers, cooldown seconds become ticks, radii are
 * squared in advance and species lists become normalized sets. The only way in is from, which runs
 * sanitize before the private constructor copies values section by section. Per spawn, callers ask
 * the snapshot which channels apply, which colors to use and whether a species is listed, without
 * parsing config strings again. The lookup maps and sets are wrapped unmodifiable and never
 * changed after construction.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Precomputes immutable runtime lookups so spawn handling does not parse config strings.
 */
public final class CompiledSpawnNotificationConfig {
    public final boolean enabled;
    public final boolean notifyShiny;
    public final boolean notifyAlpha;
    public final boolean notifyLegendary;
    public final boolean notifyMythical;
    public final boolean notifyUltraBeast;
    public final boolean notifyParadox;
    public final boolean notifyStarter;
    public final boolean chatEnabled;
    public final boolean chatSendForShiny;
    public final boolean chatSendForAlpha;
    public final boolean chatSendForLegendary;
    public final boolean chatSendForMythical;
    public final boolean chatSendForUltraBeast;
    public final boolean chatSendForParadox;
    public final boolean chatSendForStarter;
    public final boolean chatSendForWhitelist;
    public final boolean showNearestPlayer;
    public final boolean showCoordinates;
    public final boolean showDimension;
    public final boolean hoverPokemonName;
    public final boolean hoverShowIvs;
    public final boolean hoverShowNature;
    public final boolean hoverShowAbility;
    public final boolean revealWildDetails;
    public final boolean crossDimensionBroadcast;
    public final int minimumReceiverPermissionLevel;
    public final int nearestPlayerSearchRadiusBlocks;
    public final int broadcastRadiusBlocks;
    public final long nearestPlayerSearchRadiusSquared;
    public final long broadcastRadiusSquared;
    public final long duplicateCooldownTicks;
    public final boolean showShinySymbol;
    public final boolean enableJourneyMapWaypointChatLink;
    public final boolean autoCreateJourneyMapWaypoints;
    public final boolean removeResolvedJourneyMapWaypoints;
    public final boolean notifyCaptured;
    public final boolean notifyKilled;
    public final boolean notifyDespawned;
    public final String shinySymbol;

    public final boolean discordEnabled;
    public final String discordWebhookUrl;
    public final String discordUsername;
    public final String discordAvatarUrl;
    public final boolean discordSendEmbeds;
    public final boolean discordShowPokemonImage;
    public final boolean discordSendForShiny;
    public final boolean discordSendForAlpha;
    public final boolean discordSendForLegendary;
    public final boolean discordSendForMythical;
    public final boolean discordSendForUltraBeast;
    public final boolean discordSendForParadox;
    public final boolean discordSendForStarter;
    public final boolean discordSendForWhitelist;
    public final boolean discordShowNearestPlayer;
    public final boolean discordShowDimension;
    public final boolean discordShowCoordinates;
    public final String discordPokemonImageUrlTemplate;
    public final String discordShinyPokemonImageUrlTemplate;
    public final String discordTitleTemplate;
    public final String discordDescriptionTemplate;
    public final String discordCaptureTitleTemplate;
    public final String discordCaptureDescriptionTemplate;
    public final String discordFooterText;
    public final long discordCooldownTicks;
    public final long discordSameSpeciesCooldownTicks;
    public final int discordQueueCapacity;
    public final int discordRequestTimeoutSeconds;

    /**
     * Each style carries only a color; a missing or unparsable configured color falls back to a
     * fixed formatting color chosen in the constructor.
     */
    public final Style bodyStyle;
    public final Style speciesStyle;
    public final Style nearestPlayerStyle;
    public final Style dimensionStyle;
    public final Style coordinatesStyle;
    public final Style journeyMapStyle;
    public final Style levelStyle;

    /**
     * Hold trimmed, lowercased species ids with any namespace removed, in configured order and
     * without empty entries.
     */
    public final Set<String> normalizedSpeciesWhitelist;
    public final Set<String> normalizedSpeciesBlacklist;

    /**
     * Keyed by lowercase category names: special, shiny, alpha, legendary, mythical, ultra_beast
     * and paradox, plus starter; the embed color map also has default.
     */
    private final Map<String, Style> categoryStyles;
    private final Map<String, Integer> journeyMapWaypointColors;
    private final Map<String, Integer> discordEmbedColors;

    /**
     * Reads nested sections such as categories, delivery, display, discord and style directly
     * without null checks, relying on the object returned by sanitize. The notify flags come from
     * categories while the chat send flags come from delivery, and both are kept as separate
     * fields.
     */
    private CompiledSpawnNotificationConfig(SpawnNotificationConfig config) {
        this.enabled = config.enabled;
        this.notifyShiny = config.categories.shiny;
        this.notifyAlpha = config.categories.alpha;
        this.notifyLegendary = config.categories.legendary;
        this.notifyMythical = config.categories.mythical;
        this.notifyUltraBeast = config.categories.ultraBeast;
        this.notifyParadox = config.categories.paradox;
        this.notifyStarter = config.categories.starter;
        this.chatEnabled = config.delivery.chatEnabled;
        this.chatSendForShiny = config.delivery.sendForShiny;
        this.chatSendForAlpha = config.delivery.sendForAlpha;
        this.chatSendForLegendary = config.delivery.sendForLegendary;
        this.chatSendForMythical = config.delivery.sendForMythical;
        this.chatSendForUltraBeast = config.delivery.sendForUltraBeast;
        this.chatSendForParadox = config.delivery.sendForParadox;
        this.chatSendForStarter = config.delivery.sendForStarter;
        this.chatSendForWhitelist = config.delivery.sendForWhitelist;
        this.showNearestPlayer = config.display.showNearestPlayer;
        this.showCoordinates = config.display.showCoordinates;
        this.showDimension = config.display.showDimension;
        this.hoverPokemonName = config.display.hoverPokemonName;
        this.hoverShowIvs = config.display.hoverShowIvs;
        this.hoverShowNature = config.display.hoverShowNature;
        this.hoverShowAbility = config.display.hoverShowAbility;
        this.revealWildDetails = config.display.revealWildDetails;
        this.crossDimensionBroadcast = config.delivery.crossDimensionBroadcast;
        this.minimumReceiverPermissionLevel = config.delivery.minimumReceiverPermissionLevel;
        this.nearestPlayerSearchRadiusBlocks = config.display.nearestPlayerSearchRadiusBlocks;
        this.broadcastRadiusBlocks = config.delivery.broadcastRadiusBlocks;
        // Squared so distances can be compared without a square root; a radius of zero or less
        // becomes Long.MAX_VALUE, which no squared distance exceeds.
        this.nearestPlayerSearchRadiusSquared = squareOrUnlimited(config.display.nearestPlayerSearchRadiusBlocks);
        this.broadcastRadiusSquared = squareOrUnlimited(config.delivery.broadcastRadiusBlocks);
        // Converted at 20 ticks per second after clamping negatives to 0: 30 seconds gives 600
        // ticks.
        this.duplicateCooldownTicks = Math.max(0L, config.cooldowns.duplicateCooldownSeconds) * 20L;
        this.showShinySymbol = config.display.showShinySymbol;
        this.enableJourneyMapWaypointChatLink = config.journeyMap.enabled;
        this.autoCreateJourneyMapWaypoints = config.journeyMap.autoCreateWaypoints;
        this.removeResolvedJourneyMapWaypoints = config.journeyMap.removeResolvedWaypoints;
        this.notifyCaptured = config.lifecycle.notifyCaptured;
        this.notifyKilled = config.lifecycle.notifyKilled;
        this.notifyDespawned = config.lifecycle.notifyDespawned;
        this.shinySymbol = config.display.shinySymbol;
        this.discordEnabled = config.discord.enabled;
        // Webhook URL, username, avatar URL, image URL templates and footer are trimmed; title and
        // description templates keep their whitespace. A null setting becomes the empty string
        // either way.
        this.discordWebhookUrl = config.discord.webhookUrl == null ? "" : config.discord.webhookUrl.trim();
        this.discordUsername = config.discord.username == null ? "" : config.discord.username.trim();
        this.discordAvatarUrl = config.discord.avatarUrl == null ? "" : config.discord.avatarUrl.trim();
        this.discordSendEmbeds = config.discord.sendEmbeds;
        this.discordShowPokemonImage = config.discord.showPokemonImage;
        this.discordSendForShiny = config.discord.sendForShiny;
        this.discordSendForAlpha = config.discord.sendForAlpha;
        this.discordSendForLegendary = config.discord.sendForLegendary;
        this.discordSendForMythical = config.discord.sendForMythical;
        this.discordSendForUltraBeast = config.discord.sendForUltraBeast;
        this.discordSendForParadox = config.discord.sendForParadox;
        this.discordSendForStarter = config.discord.sendForStarter;
        this.discordSendForWhitelist = config.discord.sendForWhitelist;
        this.discordShowNearestPlayer = config.discord.showNearestPlayer;
        this.discordShowDimension = config.discord.showDimension;
        this.discordShowCoordinates = config.discord.showCoordinates;
        this.discordPokemonImageUrlTemplate = config.discord.pokemonImageUrlTemplate == null ? "" : config.discord.pokemonImageUrlTemplate.trim();
        this.discordShinyPokemonImageUrlTemplate = config.discord.shinyPokemonImageUrlTemplate == null ? "" : config.discord.shinyPokemonImageUrlTemplate.trim();
        this.discordTitleTemplate = config.discord.titleTemplate == null ? "" : config.discord.titleTemplate;
        this.discordDescriptionTemplate = config.discord.descriptionTemplate == null ? "" : config.discord.descriptionTemplate;
        this.discordCaptureTitleTemplate = config.discord.captureTitleTemplate == null ? "" : config.discord.captureTitleTemplate;
        this.discordCaptureDescriptionTemplate = config.discord.captureDescriptionTemplate == null ? "" : config.discord.captureDescriptionTemplate;
        this.discordFooterText = config.discord.footerText == null ? "" : config.discord.footerText.trim();
        this.discordCooldownTicks = Math.max(0L, config.discord.cooldownSeconds) * 20L;
        this.discordSameSpeciesCooldownTicks = Math.max(0L, config.discord.sameSpeciesCooldownSeconds) * 20L;
        // Clamped to at least 1, so the queue capacity and request timeout are never zero or
        // negative.
        this.discordQueueCapacity = Math.max(1, config.discord.queueCapacity);
        this.discordRequestTimeoutSeconds = Math.max(1, config.discord.requestTimeoutSeconds);

        this.bodyStyle = parseStyle(config.style.messageColors.text, ChatFormatting.WHITE);
        this.speciesStyle = parseStyle(config.style.messageColors.pokemonName, ChatFormatting.YELLOW);
        this.nearestPlayerStyle = parseStyle(config.style.messageColors.nearestPlayerName, ChatFormatting.AQUA);
        this.dimensionStyle = parseStyle(config.style.messageColors.dimensionName, ChatFormatting.GREEN);
        this.coordinatesStyle = parseStyle(config.style.messageColors.coordinates, ChatFormatting.GRAY);
        this.journeyMapStyle = parseStyle(config.style.messageColors.waypointLink, ChatFormatting.AQUA);
        this.levelStyle = parseStyle(config.style.messageColors.pokemonLevel, ChatFormatting.YELLOW);

        // Built by normalizeSpeciesSet, so a configured " Cobblemon:Pikachu " is stored as
        // "pikachu".
        this.normalizedSpeciesWhitelist = normalizeSpeciesSet(config.speciesFilters.whitelist);
        this.normalizedSpeciesBlacklist = normalizeSpeciesSet(config.speciesFilters.blacklist);

        this.categoryStyles = buildCategoryStyles(config.style.rarityColors);
        this.journeyMapWaypointColors = buildJourneyMapWaypointColors(config.journeyMap.waypointColors);
        this.discordEmbedColors = buildDiscordEmbedColors(config.discord);
    }

    /**
     * The only route to a snapshot; sanitize runs first because the constructor dereferences
     * nested sections directly.
     */
    public static CompiledSpawnNotificationConfig from(SpawnNotificationConfig config) {
        return new CompiledSpawnNotificationConfig(config.sanitize());
    }

    /**
     * Compares the id as given, so callers must pass it already lowercased and without namespace:
     * "pikachu" matches, "cobblemon:Pikachu" does not.
     */
    public boolean isWhitelisted(String speciesId) {
        return normalizedSpeciesWhitelist.contains(speciesId);
    }

    public boolean isBlacklisted(String speciesId) {
        return normalizedSpeciesBlacklist.contains(speciesId);
    }

    /**
     * Unknown keys get a plain white style rather than null.
     */
    public Style categoryStyle(String key) {
        return categoryStyles.getOrDefault(key, Style.EMPTY.withColor(ChatFormatting.WHITE));
    }

    /**
     * Masks to the low 24 bits so the result is plain 0xRRGGBB; a gold style gives 0xFFAA00. A
     * style without a color gives white, 0xFFFFFF.
     */
    public int categoryRgb(String key) {
        TextColor color = categoryStyle(key).getColor();
        return color == null ? 0xFFFFFF : color.getValue() & 0x00FFFFFF;
    }

    /**
     * Values carry a full alpha byte; unknown keys give opaque white, 0xFFFFFFFF.
     */
    public int journeyMapWaypointColor(String key) {
        return journeyMapWaypointColors.getOrDefault(key, 0xFFFFFFFF);
    }

    /**
     * Unknown keys use the entry stored under "default", which holds the same configured value as
     * "special".
     */
    public int discordEmbedColor(String key) {
        return discordEmbedColors.getOrDefault(key, discordEmbedColors.getOrDefault("default", 0x58B7FF));
    }

    /**
     * Checks in a fixed priority: master switch, then whitelist, shiny and alpha flags, then the
     * single matched category. The first satisfied flag returns true, so a shiny legendary is sent
     * with shiny sending on even when legendary sending is off. A profile that passes no earlier
     * flag and matches none of the five categories is not sent.
     */
    public boolean shouldSendDiscordFor(SpawnNotificationProfile profile) {
        if (!discordEnabled) {
            return false;
        }
        if (profile.whitelisted() && discordSendForWhitelist) {
            return true;
        }
        if (profile.shiny() && discordSendForShiny) {
            return true;
        }
        if (profile.alpha() && discordSendForAlpha) {
            return true;
        }
        return switch (profile.matchedCategory()) {
            case LEGENDARY -> discordSendForLegendary;
            case MYTHICAL -> discordSendForMythical;
            case ULTRA_BEAST -> discordSendForUltraBeast;
            case PARADOX -> discordSendForParadox;
            case STARTER -> discordSendForStarter;
            default -> false;
        };
    }

    /**
     * Mirrors shouldSendDiscordFor but reads the chat flags, so the chat and webhook decisions for
     * one profile are made independently.
     */
    public boolean shouldSendChatFor(SpawnNotificationProfile profile) {
        if (!chatEnabled) {
            return false;
        }
        if (profile.whitelisted() && chatSendForWhitelist) {
            return true;
        }
        if (profile.shiny() && chatSendForShiny) {
            return true;
        }
        if (profile.alpha() && chatSendForAlpha) {
            return true;
        }
        return switch (profile.matchedCategory()) {
            case LEGENDARY -> chatSendForLegendary;
            case MYTHICAL -> chatSendForMythical;
            case ULTRA_BEAST -> chatSendForUltraBeast;
            case PARADOX -> chatSendForParadox;
            case STARTER -> chatSendForStarter;
            default -> false;
        };
    }

    /**
     * Shiny takes precedence over alpha, and both over the category. Unlike the send checks, this
     * switches on primaryCategory rather than matchedCategory; categories outside the five give an
     * empty string.
     */
    public String discordEmoji(SpawnNotificationProfile profile) {
        if (profile.shiny()) {
            return "✨";
        }
        if (profile.alpha()) {
            return "α";
        }
        return switch (profile.primaryCategory()) {
            case LEGENDARY -> "⭐";
            case MYTHICAL -> "🔮";
            case ULTRA_BEAST -> "🛸";
            case PARADOX -> "⏳";
            case STARTER -> "🌱";
            default -> "";
        };
    }

    /**
     * Special and legendary both fall back to gold when their configured color is missing or
     * unparsable.
     */
    private static Map<String, Style> buildCategoryStyles(SpawnNotificationConfig.RarityColors colors) {
        Map<String, Style> styles = new HashMap<>();
        styles.put("special", parseStyle(colors.special, ChatFormatting.GOLD));
        styles.put("shiny", parseStyle(colors.shiny, ChatFormatting.YELLOW));
        styles.put("alpha", parseStyle(colors.alpha, ChatFormatting.RED));
        styles.put("legendary", parseStyle(colors.legendary, ChatFormatting.GOLD));
        styles.put("mythical", parseStyle(colors.mythical, ChatFormatting.LIGHT_PURPLE));
        styles.put("ultra_beast", parseStyle(colors.ultraBeast, ChatFormatting.DARK_PURPLE));
        styles.put("paradox", parseStyle(colors.paradox, ChatFormatting.AQUA));
        styles.put("starter", parseStyle(colors.starter, ChatFormatting.GREEN));
        return Collections.unmodifiableMap(styles);
    }

    /**
     * Uses the same rarity color strings as the chat styles but stores opaque ARGB ints. The
     * fallbacks equal the chat fallbacks with full alpha, except alpha, which uses 0xFFE85D3F
     * rather than red.
     */
    private static Map<String, Integer> buildJourneyMapWaypointColors(SpawnNotificationConfig.RarityColors colors) {
        Map<String, Integer> values = new HashMap<>();
        values.put("special", parseRgbColor(colors.special, 0xFFFFAA00));
        values.put("shiny", parseRgbColor(colors.shiny, 0xFFFFFF55));
        values.put("alpha", parseRgbColor(colors.alpha, 0xFFE85D3F));
        values.put("legendary", parseRgbColor(colors.legendary, 0xFFFFAA00));
        values.put("mythical", parseRgbColor(colors.mythical, 0xFFFF55FF));
        values.put("ultra_beast", parseRgbColor(colors.ultraBeast, 0xFFAA00AA));
        values.put("paradox", parseRgbColor(colors.paradox, 0xFF55FFFF));
        values.put("starter", parseRgbColor(colors.starter, 0xFF55FF55));
        return Collections.unmodifiableMap(values);
    }

    /**
     * Embed colors come from integer settings rather than color strings; a value outside 0 to
     * 0xFFFFFF gives the fixed fallback.
     */
    private static Map<String, Integer> buildDiscordEmbedColors(SpawnNotificationConfig.DiscordSettings settings) {
        Map<String, Integer> values = new HashMap<>();
        values.put("shiny", clampDiscordColor(settings.colorShiny, 0xFFD980));
        values.put("alpha", clampDiscordColor(settings.colorAlpha, 0xE85D3F));
        values.put("legendary", clampDiscordColor(settings.colorLegendary, 0xFFAA00));
        values.put("mythical", clampDiscordColor(settings.colorMythical, 0xAA00FF));
        values.put("ultra_beast", clampDiscordColor(settings.colorUltraBeast, 0xAAAAAA));
        values.put("paradox", clampDiscordColor(settings.colorParadox, 0x00FFAA));
        values.put("starter", clampDiscordColor(settings.colorStarter, 0x57F287));
        values.put("special", clampDiscordColor(settings.colorDefault, 0x58B7FF));
        values.put("default", clampDiscordColor(settings.colorDefault, 0x58B7FF));
        return Collections.unmodifiableMap(values);
    }

    /**
     * A LinkedHashSet drops duplicates that only differ in case, spacing or namespace while
     * keeping first-seen order.
     */
    private static Set<String> normalizeSpeciesSet(Iterable<String> speciesIds) {
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String speciesId : speciesIds) {
            String value = normalizeConfiguredSpecies(speciesId);
            if (!value.isEmpty()) {
                normalized.add(value);
            }
        }
        return Collections.unmodifiableSet(normalized);
    }

    /**
     * Casting to long before multiplying avoids int overflow: 64 blocks gives 4096, and 100000
     * blocks gives 10000000000.
     */
    private static long squareOrUnlimited(int blocks) {
        return blocks <= 0 ? Long.MAX_VALUE : (long) blocks * blocks;
    }

    private static Style parseStyle(String colorValue, ChatFormatting fallback) {
        TextColor color = parseTextColor(colorValue);
        if (color != null) {
            return Style.EMPTY.withColor(color);
        }
        return Style.EMPTY.withColor(fallback);
    }

    /**
     * ORs in a full alpha byte, so a parsed #00FF00 becomes 0xFF00FF00; unparsable input returns
     * the fallback unchanged.
     */
    private static int parseRgbColor(String colorValue, int fallback) {
        TextColor color = parseTextColor(colorValue);
        return color == null ? fallback : 0xFF000000 | color.getValue();
    }

    /**
     * Out-of-range values are replaced, not masked: 0x1000000 and -1 both give the fallback.
     */
    private static int clampDiscordColor(int value, int fallback) {
        return value < 0 || value > 0x00FFFFFF ? fallback : value;
    }

    /**
     * Tries a formatting name first, trimmed and case-insensitive, so "Dark_Aqua" works. Names
     * that are not colors, such as "bold", fall through to TextColor.parseColor, which reads hex
     * strings like "#FF8800". Any parse error yields null, so callers apply their own fallback.
     */
    private static TextColor parseTextColor(String colorValue) {
        if (colorValue == null) {
            return null;
        }
        ChatFormatting formatting = ChatFormatting.getByName(colorValue.trim().toLowerCase(Locale.ROOT));
        if (formatting != null && formatting.isColor() && formatting.getColor() != null) {
            return TextColor.fromRgb(formatting.getColor());
        }
        return TextColor.parseColor(colorValue).result().orElse(null);
    }

    /**
     * Trims, lowercases and drops everything up to the first colon: " Cobblemon:Pikachu " becomes
     * "pikachu". A trailing colon is kept, so "cobblemon:" stays as it is, and null becomes the
     * empty string, which normalizeSpeciesSet then skips.
     */
    private static String normalizeConfiguredSpecies(String species) {
        if (species == null) {
            return "";
        }
        String value = species.trim().toLowerCase(Locale.ROOT);
        int namespaceSeparator = value.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < value.length()) {
            value = value.substring(namespaceSeparator + 1);
        }
        return value;
    }

}
