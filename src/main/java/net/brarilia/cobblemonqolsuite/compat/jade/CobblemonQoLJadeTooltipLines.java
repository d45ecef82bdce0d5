/*
 * Builds the client-side tooltip lines and name display for a Pokémon entity that the player is
 * looking at. `build` reads the sanitized tooltip config and collects labelled value lines into
 * identity, battle, status and breeding groups. Lines that count as private are shown only while
 * the viewer holds shift and the ownership rules in `canViewPrivateDetails` allow them.
 * `buildRich` turns the plain lines into typed entries so the types line can be drawn specially.
 * The name methods call into separately shipped name-cache, suffix-helper and config classes by
 * reflection, and they fall back to the plain name whenever those classes or calls fail.
 */
package net.brarilia.cobblemonqolsuite.compat.jade;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.OriginalTrainerType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.brarilia.cobblemonqolsuite.spawnnotification.PokemonSpeciesNameResolver;
import net.brarilia.cobblemonqolsuite.util.PokemonIvFormatting;
import net.brarilia.cobblemonqolsuite.util.PokemonSizeResolver;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CobblemonQoLJadeTooltipLines {
    /**
     * Constructed with `true` so that `matches` reports whether the Pokémon's current ability is
     * its hidden one. It is shared across every tooltip build.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY_PROPERTY = new HiddenAbilityProperty(true);
    /**
     * RGB colour used for both the hidden ability's name and its " - HA" suffix.
     */
    private static final int HIDDEN_ABILITY_COLOR = 0xD8A7FF;

    /**
     * Static helper holder; it is never instantiated.
     */
    private CobblemonQoLJadeTooltipLines() {
    }

    /**
     * Returns an empty list for a missing entity or Pokémon, or when the tooltip is disabled.
     * Otherwise groups go in a fixed order (identity, battle, status, breeding), then an optional
     * shift hint. `addGroup` separates the groups with blank lines.
     */
    public static List<Component> build(PokemonEntity entity, Player viewer) {
        if (entity == null || entity.getPokemon() == null) {
            return List.of();
        }

        Pokemon pokemon = entity.getPokemon();
        PcConfig.JadeTooltips config = jadeConfig();
        if (!config.enabled) {
            return List.of();
        }

        List<Component> lines = new ArrayList<>();

        List<Component> identityGroup = new ArrayList<>();
        if (config.level) {
            identityGroup.add(valueLine("text.cobblemon_qol_suite.jade.level", Integer.toString(pokemon.getLevel())));
        }
        if (config.types) {
            identityGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.types", summarizeTypes(pokemon, config.coloredTypes)));
        }
        // Blank forms and the form named "normal" (any case) are skipped, so the base form never
        // gets a form line.
        String formName = safe(pokemon.getForm().getName());
        if (config.form && !formName.isBlank() && !"normal".equalsIgnoreCase(formName)) {
            identityGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.form", CobblemonLangResolver.humanize(formName)));
        }
        if (config.size) {
            identityGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.size", PokemonSizeResolver.component(entity)));
        }
        if (config.showPokedexStatus) {
            identityGroup.add(valueLine("text.cobblemon_qol_suite.jade.pokedex_status", pokedexStatus(pokemon)));
        }
        addGroup(lines, identityGroup);

        // Private details are considered only while shift is held. Without shift, both flags below
        // stay false and the costlier checks are skipped.
        boolean showReadySlotDetails = viewer != null && viewer.isShiftKeyDown();
        boolean canViewPrivateDetails = showReadySlotDetails && canViewPrivateDetails(entity, pokemon, viewer, config);
        boolean hasSeenSpeciesInPokedex = showReadySlotDetails && hasSeenSpeciesInPokedex(pokemon);
        // The hint appears only when shift is up, the hint is enabled, some enabled private line
        // would have content, and this viewer would be allowed to see it. The hint never points at
        // details that would stay hidden.
        boolean showShiftHint = !showReadySlotDetails
                && config.showShiftHint
                && hasPrivateDetailsAvailable(pokemon, config)
                && canViewPrivateDetails(entity, pokemon, viewer, config);

        List<Component> battleGroup = new ArrayList<>();
        if (config.ivs && canViewPrivateDetails) {
            battleGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.ivs", PokemonIvFormatting.detail(pokemon)));
        }
        // The ability name is resolved from its display key with the raw name as fallback. White
        // styling goes on a copy, so the resolved component itself is not restyled.
        if (config.ability && canViewPrivateDetails && pokemon.getAbility() != null) {
            MutableComponent abilityValue = CobblemonLangResolver.resolveComponent(
                    pokemon.getAbility().getDisplayName(),
                    pokemon.getAbility().getName()
            ).copy().withStyle(ChatFormatting.WHITE);
            // A hidden ability tints the whole value and appends " - HA" in the same colour. For
            // example, a hidden ability would read "<name> - HA".
            if (HIDDEN_ABILITY_PROPERTY.matches(pokemon)) {
                abilityValue.withStyle((UnaryOperator<Style>) style -> style.withColor(HIDDEN_ABILITY_COLOR));
                abilityValue.append(Component.literal(" - HA").withStyle((UnaryOperator<Style>) style -> style.withColor(HIDDEN_ABILITY_COLOR)));
            }
            battleGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.ability", abilityValue));
        }
        // Null when the nature line is disabled, the viewer lacks access, or the Pokémon has no
        // nature, so the line is omitted.
        Component nature = config.nature && canViewPrivateDetails ? natureName(pokemon) : null;
        if (nature != null) {
            battleGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.nature", nature.copy().withStyle(ChatFormatting.WHITE)));
        }
        ItemStack heldItem = pokemon.getHeldItem$common();
        if (config.heldItem && canViewPrivateDetails && heldItem != null && !heldItem.isEmpty()) {
            battleGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.held_item", heldItem.getHoverName().getString()));
        }
        addGroup(lines, battleGroup);

        List<Component> statusGroup = new ArrayList<>();
        if (config.friendship && canViewPrivateDetails) {
            // Friendship is shown against a fixed ceiling of 255, e.g. "70/255".
            statusGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.friendship", pokemon.getFriendship() + "/255"));
        }
        if (config.fullness && canViewPrivateDetails) {
            statusGroup.add(valueLine("text.cobblemon_qol_suite.pc_tooltip.fullness", pokemon.getCurrentFullness() + "/" + pokemon.getMaxFullness()));
        }
        // Rideability comes from species riding data and is shown regardless of private-detail
        // access.
        if (config.rideable && isRideable(pokemon)) {
            statusGroup.add(valueLine("text.cobblemon_qol_suite.jade.rideable", Component.translatable("text.cobblemon_qol_suite.general.yes").withStyle(ChatFormatting.WHITE)));
        }
        if (config.mark && canViewPrivateDetails && pokemon.getActiveMark() != null) {
            statusGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.mark", pokemon.getActiveMark().getTitle(Component.empty()).getString()));
        }
        addGroup(lines, statusGroup);

        List<Component> breedingGroup = new ArrayList<>();
        // Egg groups and EV yield can also be revealed without owner access. This needs shift
        // held, the species seen or owned in the client Pokédex, and the matching reveal option
        // enabled.
        boolean canViewEggGroups = canViewPrivateDetails
                || (hasSeenSpeciesInPokedex && config.revealEncounteredEggGroups);
        String eggGroups = summarizeEggGroups(pokemon);
        // An empty egg-group summary yields no line, not a "-" placeholder.
        if (config.eggGroups && canViewEggGroups && !eggGroups.isBlank()) {
            breedingGroup.add(valueLine("text.cobblemon_qol_suite.pc_organizer.native_tooltip.egg_groups", eggGroups));
        }
        boolean canViewEvYield = canViewPrivateDetails
                || (hasSeenSpeciesInPokedex && config.revealEncounteredEvYield);
        String evYield = summarizeEvYield(pokemon);
        if (config.evYield && canViewEvYield && !evYield.isBlank()) {
            breedingGroup.add(valueLine("text.cobblemon_qol_suite.jade.ev_yield", evYield));
        }
        addGroup(lines, breedingGroup);

        if (showShiftHint) {
            lines.add(Component.translatable("text.cobblemon_qol_suite.jade.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }

        return lines;
    }

    /**
     * Starts from `build` so visibility rules stay in one place, then swaps the types line for a
     * structured entry. The early return keeps every line as text when nothing was built.
     */
    public static List<TooltipLine> buildRich(PokemonEntity entity, Player viewer) {
        List<Component> plainLines = build(entity, viewer);
        if (plainLines.isEmpty() || entity == null || entity.getPokemon() == null) {
            return plainLines.stream().map(TooltipLine::text).toList();
        }

        PcConfig.JadeTooltips config = jadeConfig();
        // The config is read again here, so it is expected to match what `build` just used.
        TypeLine typeLine = config.types ? typeLine(entity.getPokemon(), config) : null;
        // The types line is the first identity line after the optional level line. Identity is
        // also the first group, so no blank separator comes before it. For example, with level on,
        // lines are [level, types, ...] and the types line is at index 1.
        int typeIndex = config.level ? 1 : 0;
        List<TooltipLine> lines = new ArrayList<>(plainLines.size());
        for (int index = 0; index < plainLines.size(); index++) {
            if (typeLine != null && index == typeIndex) {
                lines.add(TooltipLine.types(typeLine));
            } else {
                lines.add(TooltipLine.text(plainLines.get(index)));
            }
        }
        return lines;
    }

    /**
     * Returns null for a missing entity or Pokémon, as `pokemonNamePresentation` does.
     */
    public static Component pokemonNameText(PokemonEntity entity) {
        PokemonNamePresentation presentation = pokemonNamePresentation(entity);
        return presentation == null ? null : presentation.text();
    }

    /**
     * Resolves a readable name and strips indicator decoration when the reflected name classes
     * report enabled. It then asks them to recompose display parts around that name. If the
     * reflected composition fails, the parts fall back to the single plain name.
     */
    public static PokemonNamePresentation pokemonNamePresentation(PokemonEntity entity) {
        if (entity == null || entity.getPokemon() == null) {
            return null;
        }

        Pokemon pokemon = entity.getPokemon();
        Component base = readablePokemonName(pokemon.getDisplayName(false), pokemon);
        boolean catchIndicatorPresent = CatchIndicatorNameBridge.isEnabled();
        Component plain = catchIndicatorPresent
                ? CatchIndicatorNameBridge.getNameWithoutIndicators(entity, base)
                : base;
        // Applied a second time because the stripped name from the reflected cache may itself be
        // an untranslated key.
        plain = readablePokemonName(plain, pokemon);
        // Counts as caught when the entity is tamed, the Pokémon is not wild, or the species is
        // already owned in the client Pokédex.
        boolean caught = entity.isTame() || !pokemon.isWild()
                || pokedexProgress(pokemon) == PokedexEntryProgress.OWNED;
        List<Component> catchIndicatorParts = catchIndicatorPresent
                ? CatchIndicatorNameBridge.composeDisplayParts(pokemon, plain, caught)
                : null;
        boolean catchIndicatorPresentation = catchIndicatorParts != null;
        List<Component> parts = catchIndicatorPresentation
                ? catchIndicatorParts
                : List.of(plain);
        // A ball item is looked up only for decorated names of caught Pokémon, otherwise it is
        // null.
        ItemStack caughtBallItem = catchIndicatorPresentation && caught ? caughtBallStack(pokemon) : null;
        return new PokemonNamePresentation(
                plain,
                parts,
                catchIndicatorPresentation,
                caughtBallItem
        );
    }

    /**
     * Builds one flat component from the display parts. Each caught-ball marker is replaced by the
     * glyph icon, or dropped when no icon can be built. A missing entity gives an empty component,
     * not null.
     */
    public static Component battleNameplateDisplayName(PokemonEntity entity) {
        PokemonNamePresentation presentation = pokemonNamePresentation(entity);
        if (presentation == null) {
            return Component.empty();
        }

        Component ballIcon = CatchIndicatorNameBridge.caughtBallIcon();
        MutableComponent display = Component.empty();
        for (Component part : presentation.displayParts()) {
            if (isCaughtBallMarker(part)) {
                if (ballIcon != null) {
                    display.append(ballIcon);
                }
            } else {
                display.append(part);
            }
        }
        return display;
    }

    /**
     * Prefers the Poké Ball the Pokémon was caught in. When that is unavailable or empty, it uses
     * the ball item from the reflected config's current icon style. It returns null if both fail,
     * and swallows exceptions from either path.
     */
    private static ItemStack caughtBallStack(Pokemon pokemon) {
        try {
            if (pokemon.getCaughtBall() != null) {
                ItemStack stack = pokemon.getCaughtBall().stack(1);
                if (stack != null && !stack.isEmpty()) {
                    return stack;
                }
            }
        } catch (RuntimeException ignored) {
        }
        try {
            ClassLoader classLoader = PokemonEntity.class.getClassLoader();
            Class<?> config = Class.forName("com.brarilia.catchindicator.client.CatchIndicatorClientConfig", false, classLoader);
            Object style = config.getMethod("getIconStyle").invoke(null);
            Object item = config.getMethod("getBallItem", String.class).invoke(null, style);
            // Air counts as no ball, so an unknown style never yields an empty item.
            if (item instanceof Item ballItem && ballItem != Items.AIR) {
                return new ItemStack(ballItem);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Null-tolerant wrapper so callers can test parts from `PokemonNamePresentation.displayParts`
     * directly.
     */
    public static boolean isCaughtBallMarker(Component part) {
        return part != null && CatchIndicatorNameBridge.isCaughtBallMarker(part);
    }

    private static Component readablePokemonName(Component name, Pokemon pokemon) {
        // A translatable name whose rendered text equals its own key has no translation loaded.
        // That case, and a null name, fall back to the species name resolver, then to "Unknown"
        // when there is no species.
        if (name == null || (name.getContents() instanceof TranslatableContents translatableContents
                && name.getString().equals(translatableContents.getKey()))) {
            if (pokemon != null && pokemon.getSpecies() != null) {
                return PokemonSpeciesNameResolver.resolveComponent(null, pokemon.getSpecies());
            }
            return Component.literal("Unknown");
        }
        return name;
    }

    /**
     * `text` is the readable undecorated name. `displayParts` is either that name alone or the
     * reflected composition with ball markers left in place. `caughtBall` is non-null only for
     * decorated names of caught Pokémon.
     */
    public record PokemonNamePresentation(
            Component text,
            List<Component> displayParts,
            boolean catchIndicatorDecorated,
            ItemStack caughtBall
    ) {
    }

    /**
     * Holds all reflective access to the external name classes. Each method catches reflection,
     * linkage and runtime failures and returns a neutral fallback, so a missing or changed class
     * only disables the decoration.
     */
    private static final class CatchIndicatorNameBridge {
        private static final String CONFIG_CLASS = "com.brarilia.catchindicator.client.CatchIndicatorClientConfig";
        private static final String NAME_CACHE_CLASS = "com.brarilia.catchindicator.client.PokemonNameCache";
        private static final String NAME_CONTEXT_CLASS = "com.brarilia.catchindicator.client.PokemonNameCache$NameContext";
        private static final String SUFFIX_HELPER_CLASS = "com.brarilia.catchindicator.client.PokemonNameplateSuffixHelper";
        /**
         * Placeholder passed as the name into the reflected composer, so the real name can be put
         * back in its position afterwards.
         */
        private static final String NAME_SENTINEL = "__qol_jade_pokemon_name__";
        /**
         * Placeholder for the ball icon. It is left inside the display parts and later recognised
         * by exact text match.
         */
        private static final String BALL_SENTINEL = "__qol_jade_caught_ball__";
        /**
         * Looked up once when the class loads. It stays null when the config class is absent, and
         * then `isEnabled` always returns false.
         */
        private static final Method IS_ENABLED = findConfigMethod();

        private static boolean isCaughtBallMarker(Component part) {
            return BALL_SENTINEL.equals(part.getString());
        }

        private static boolean isEnabled() {
            if (IS_ENABLED == null) {
                return false;
            }
            try {
                // Only an actual `Boolean.TRUE` counts; null or any other return value is treated
                // as disabled.
                return Boolean.TRUE.equals(IS_ENABLED.invoke(null));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return false;
            }
        }

        private static Component getNameWithoutIndicators(PokemonEntity entity, Component fallback) {
            try {
                ClassLoader classLoader = PokemonEntity.class.getClassLoader();
                Class<?> cache = Class.forName(NAME_CACHE_CLASS, false, classLoader);
                Class<?> context = Class.forName(NAME_CONTEXT_CLASS, false, classLoader);
                // Gets the `PLAIN` constant of the reflected enum by name, since the enum type is
                // not known at compile time.
                Object plain = Enum.valueOf(context.asSubclass(Enum.class), "PLAIN");
                Method method = cache.getMethod("getNameWithoutIndicators", Entity.class, context, Component.class);
                Object result = method.invoke(null, entity, plain, fallback);
                return result instanceof Component component ? component : fallback;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return fallback;
            }
        }

        private static List<Component> composeDisplayParts(Pokemon pokemon, Component name, boolean caught) {
            try {
                ClassLoader classLoader = PokemonEntity.class.getClassLoader();
                Class<?> helper = Class.forName(SUFFIX_HELPER_CLASS, false, classLoader);
                Method method = helper.getMethod(
                        "composeDisplayName",
                        Component.class,
                        Pokemon.class,
                        Component.class,
                        boolean.class
                );
                // Sentinel literals mark where the name and ball icon land in the composed result
                Component ballIcon = caught ? Component.literal(BALL_SENTINEL) : null;
                // The final boolean is false when the name is the "???" text, which the composer
                // receives as a flag for that case.
                Component decorated = (Component) method.invoke(
                        null,
                        Component.literal(NAME_SENTINEL),
                        pokemon,
                        ballIcon,
                        !"???".equals(name.getString())
                );
                // Only direct siblings of the composed component are scanned. The name placeholder
                // is swapped for the real name, and empty siblings are dropped.
                List<Component> parts = new ArrayList<>();
                boolean namePlaced = false;
                for (Component sibling : decorated.getSiblings()) {
                    if (NAME_SENTINEL.equals(sibling.getString())) {
                        parts.add(name);
                        namePlaced = true;
                    } else if (!sibling.getString().isEmpty()) {
                        parts.add(sibling);
                    }
                }
                // If the name placeholder never appeared, the composition is unusable and null
                // makes the caller show the plain name.
                return namePlaced ? List.copyOf(parts) : null;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return null;
            }
        }

        private static Component caughtBallIcon() {
            try {
                ClassLoader classLoader = PokemonEntity.class.getClassLoader();
                Class<?> config = Class.forName(CONFIG_CLASS, false, classLoader);
                Object glyph = config.getMethod("getCaughtIconGlyph").invoke(null);
                Object font = config.getMethod("getIconFont").invoke(null);
                // Both the glyph and the font must have the expected types, otherwise no icon is
                // built.
                if (!(glyph instanceof Character ballGlyph) || !(font instanceof ResourceLocation iconFont)) {
                    return null;
                }
                // The glyph is rendered in the configured icon font and forced to white.
                return Component.literal(String.valueOf(ballGlyph))
                        .withStyle((UnaryOperator<Style>) style -> style.withFont(iconFont).withColor(0xFFFFFF));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return null;
            }
        }

        /**
         * Class loading uses `false`, so the reflected class is located without being initialised
         * here.
         */
        private static Method findConfigMethod() {
            try {
                ClassLoader classLoader = PokemonEntity.class.getClassLoader();
                Class<?> config = Class.forName(CONFIG_CLASS, false, classLoader);
                return config.getMethod("isEnabled");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return null;
            }
        }
    }

    /**
     * Falls back to default config objects when the global PC config or its tooltip section is
     * null. The result is sanitized again on every call.
     */
    private static PcConfig.JadeTooltips jadeConfig() {
        PcConfig pc = CobblemonQoLConfig.pc == null ? PcConfig.createDefault() : CobblemonQoLConfig.pc.sanitize();
        PcConfig.JadeTooltips config = pc.jadeTooltips == null
                ? new PcConfig.JadeTooltips()
                : pc.jadeTooltips.sanitize();
        return config;
    }

    /**
     * Empty groups add nothing, and a blank line goes only between groups. For example, identity
     * [a, b], an empty battle group and status [c] give [a, b, blank, c].
     */
    private static void addGroup(List<Component> target, List<Component> group) {
        if (group.isEmpty()) {
            return;
        }
        if (!target.isEmpty()) {
            target.add(Component.empty());
        }
        target.addAll(group);
    }

    /**
     * Null or whitespace-only values display as "-". Other values are kept as given, including
     * surrounding spaces.
     */
    private static Component valueLine(String labelKey, String value) {
        return valueLine(
                labelKey,
                Component.literal(safe(value).isBlank() ? "-" : value).withStyle(ChatFormatting.WHITE)
        );
    }

    private static Component valueLine(String labelKey, Component value) {
        MutableComponent line = Component.empty();
        line.append(Component.translatable(labelKey).withStyle(ChatFormatting.GRAY));
        line.append(Component.literal(" "));
        // A null value component is shown as a white "-", matching the string overload.
        line.append(value == null ? Component.literal("-").withStyle(ChatFormatting.WHITE) : value);
        return line;
    }

    /**
     * Types that cannot be resolved are skipped. The post-increment puts " / " before every type
     * after the first written one, e.g. two resolved types give "A / B". If none resolve, the
     * result is "-".
     */
    private static Component summarizeTypes(Pokemon pokemon, boolean coloredTypes) {
        MutableComponent value = Component.empty();
        int written = 0;
        for (ElementalType type : pokemon.getTypes()) {
            CobblemonQoLJadeTypePresentation.TypeValue typeValue =
                    CobblemonQoLJadeTypePresentation.resolve(type, coloredTypes);
            if (typeValue == null) {
                continue;
            }
            if (written++ > 0) {
                value.append(Component.literal(" / ").withStyle(ChatFormatting.WHITE));
            }
            value.append(typeValue.name());
        }
        if (written == 0) {
            return Component.literal("-").withStyle(ChatFormatting.WHITE);
        }
        return value;
    }

    /**
     * Resolves types the same way as `summarizeTypes` but keeps them as a list with the configured
     * display mode. The list may be empty.
     */
    private static TypeLine typeLine(Pokemon pokemon, PcConfig.JadeTooltips config) {
        List<CobblemonQoLJadeTypePresentation.TypeValue> values = new ArrayList<>();
        for (ElementalType type : pokemon.getTypes()) {
            CobblemonQoLJadeTypePresentation.TypeValue typeValue =
                    CobblemonQoLJadeTypePresentation.resolve(type, config.coloredTypes);
            if (typeValue != null) {
                values.add(typeValue);
            }
        }
        return new TypeLine(
                Component.translatable("text.cobblemon_qol_suite.pc_organizer.native_tooltip.types")
                        .withStyle(ChatFormatting.GRAY),
                config.typeDisplayMode,
                List.copyOf(values)
        );
    }

    public record TooltipLine(Component text, TypeLine types) {
        public static TooltipLine text(Component text) {
            return new TooltipLine(text, null);
        }

        public static TooltipLine types(TypeLine types) {
            return new TooltipLine(null, types);
        }
    }

    public record TypeLine(
            Component label,
            PcConfig.JadeTypeDisplayMode mode,
            List<CobblemonQoLJadeTypePresentation.TypeValue> values
    ) {
    }

    /**
     * Prefers the effective nature and falls back to the base nature. Each uses the path of its
     * identifier as the fallback name. Returns null when neither exists.
     */
    private static Component natureName(Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }
        if (pokemon.getEffectiveNature() != null) {
            return CobblemonLangResolver.resolveComponent(
                    pokemon.getEffectiveNature().getDisplayName(),
                    pokemon.getEffectiveNature().getName().getPath()
            );
        }
        if (pokemon.getNature() != null) {
            return CobblemonLangResolver.resolveComponent(
                    pokemon.getNature().getDisplayName(),
                    pokemon.getNature().getName().getPath()
            );
        }
        return null;
    }

    /**
     * Treated as rideable when riding data has at least one behaviour or at least one seat.
     */
    private static boolean isRideable(Pokemon pokemon) {
        RidingProperties riding = pokemon.getRiding();
        if (riding == null) {
            return false;
        }
        return (riding.getBehaviours() != null && !riding.getBehaviours().isEmpty())
                || (riding.getSeats() != null && !riding.getSeats().isEmpty());
    }

    /**
     * Uses each group's showdown ID. The linked set drops duplicates while keeping first-seen
     * order, and null groups are skipped. No groups gives an empty string.
     */
    private static String summarizeEggGroups(Pokemon pokemon) {
        Set<String> groups = new LinkedHashSet<>();
        for (EggGroup group : pokemon.getForm().getEggGroups()) {
            if (group == null) {
                continue;
            }
            groups.add(group.getShowdownID());
        }
        return String.join(", ", groups);
    }

    /**
     * Zero, negative or null entries are left out, so a yield of {HP: 0, Atk: 2} gives "Atk +2".
     * Order follows the map's iteration order.
     */
    private static String summarizeEvYield(Pokemon pokemon) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Stat, Integer> entry : pokemon.getForm().getEvYield().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue() <= 0) {
                continue;
            }
            parts.add(shortStatName(entry.getKey()) + " +" + entry.getValue());
        }
        return String.join(" / ", parts);
    }

    /**
     * Either Pokédex state counts as encountered for the reveal options.
     */
    private static boolean hasSeenSpeciesInPokedex(Pokemon pokemon) {
        PokedexEntryProgress progress = pokedexProgress(pokemon);
        return progress == PokedexEntryProgress.SEEN || progress == PokedexEntryProgress.OWNED;
    }

    private static Component pokedexStatus(Pokemon pokemon) {
        PokedexEntryProgress progress = pokedexProgress(pokemon);
        return switch (progress) {
            case UNREGISTERED -> Component.translatable("text.cobblemon_qol_suite.jade.pokedex_status.unregistered")
                    .withStyle(ChatFormatting.DARK_GRAY);
            case SEEN -> Component.translatable("text.cobblemon_qol_suite.jade.pokedex_status.seen")
                    .withStyle(ChatFormatting.YELLOW);
            case OWNED -> Component.translatable("text.cobblemon_qol_suite.jade.pokedex_status.owned")
                    .withStyle(ChatFormatting.GREEN);
        };
    }

    /**
     * A missing species or identifier is treated as unregistered. Otherwise it uses the highest
     * knowledge the client Pokédex records for the species.
     */
    private static PokedexEntryProgress pokedexProgress(Pokemon pokemon) {
        if (pokemon == null
                || pokemon.getSpecies() == null
                || pokemon.getSpecies().getResourceIdentifier() == null) {
            return PokedexEntryProgress.UNREGISTERED;
        }
        var data = CobblemonClient.INSTANCE.getClientPokedexData()
                .getHighestKnowledgeForSpecies(pokemon.getSpecies().getResourceIdentifier());
        return data;
    }

    /**
     * Mirrors the private lines `build` can add. IVs, friendship and fullness always have a value,
     * so their flag alone counts. The other options count only when the Pokémon has something to
     * show. Egg groups and EV yield are not considered.
     */
    private static boolean hasPrivateDetailsAvailable(Pokemon pokemon, PcConfig.JadeTooltips config) {
        if (config.ivs || config.friendship || config.fullness) {
            return true;
        }

        if (config.ability && pokemon.getAbility() != null) {
            return true;
        }
        if (config.nature && natureName(pokemon) != null) {
            return true;
        }
        if (config.heldItem) {
            ItemStack heldItem = pokemon.getHeldItem$common();
            if (heldItem != null && !heldItem.isEmpty()) {
                return true;
            }
        }
        return config.mark && pokemon.getActiveMark() != null;
    }

    /**
     * The checks run in order. Wild Pokémon without any owner sign use the wild option, and
     * NPC-owned ones use the trainer option. Otherwise the owner UUID is taken from the Pokémon or
     * the entity. A missing owner falls back to the wild option, the viewer's own Pokémon are
     * always visible, and other players' use their own option.
     */
    private static boolean canViewPrivateDetails(
            PokemonEntity entity,
            Pokemon pokemon,
            Player viewer,
            PcConfig.JadeTooltips config
    ) {
        if (viewer == null || pokemon == null) {
            return false;
        }

        // A Pokémon still flagged wild that has an owner sign skips this branch and is judged by
        // its owner instead.
        if (pokemon.isWild() && !hasCapturedOwner(entity, pokemon)) {
            return config.revealWildDetails;
        }
        if (pokemon.isNPCOwned()) {
            return config.revealTrainerDetails;
        }

        UUID ownerUuid = pokemon.getOwnerUUID();
        if (ownerUuid == null && entity != null) {
            ownerUuid = entity.getOwnerUUID();
        }
        if (ownerUuid == null) {
            return config.revealWildDetails;
        }
        if (ownerUuid.equals(viewer.getUUID())) {
            return true;
        }
        return config.revealOtherPlayerDetails;
    }

    /**
     * Any player or NPC ownership, an entity owner UUID, or an original-trainer type other than
     * NONE counts as having been captured.
     */
    private static boolean hasCapturedOwner(PokemonEntity entity, Pokemon pokemon) {
        if (pokemon.isPlayerOwned() || pokemon.isNPCOwned() || entity.getOwnerUUID() != null) {
            return true;
        }
        OriginalTrainerType originalTrainerType = pokemon.getOriginalTrainerType();
        return originalTrainerType != null && originalTrainerType != OriginalTrainerType.NONE;
    }

    /**
     * The six standard stats get fixed short labels. Any other stat uses its showdown ID, or its
     * display name when that ID is blank.
     */
    private static String shortStatName(Stat stat) {
        if (stat == Stats.HP) {
            return "HP";
        }
        if (stat == Stats.ATTACK) {
            return "Atk";
        }
        if (stat == Stats.DEFENCE) {
            return "Def";
        }
        if (stat == Stats.SPECIAL_ATTACK) {
            return "SpA";
        }
        if (stat == Stats.SPECIAL_DEFENCE) {
            return "SpD";
        }
        if (stat == Stats.SPEED) {
            return "Spe";
        }
        return safe(stat.getShowdownId()).isBlank() ? stat.getDisplayName().getString() : stat.getShowdownId();
    }

    /**
     * Maps null to an empty string and trims, so callers can test blankness without null checks.
     */
    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
