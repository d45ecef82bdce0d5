/*
 * Builds Minecraft chat components for a Pokémon's PC tooltip: a header line and a summary list
 * whose optional sections are switched by PcConfig.PokemonTooltips flags. The line builders share
 * two helpers: label renders a gray translated key, and value appends a white trimmed string after
 * it. Egg hatch progress is read reflectively, with getters looked up once per runtime class and
 * cached in ClassValue instances. If the object has no usable getters, a preview object it returns
 * is tried instead. Reflective lookup and call failures become empty results rather than
 * exceptions.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyCompatibilityResult;
import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerNativeFavoritesStore;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.brarilia.cobblemonqolsuite.util.PokemonIvFormatting;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public final class PokemonTooltipFormatter {
    /**
     * Reused matcher that status checks with matches(pokemon) to decide whether to add the
     * hidden-ability tag.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY = new HiddenAbilityProperty(true);
    // Egg progress getters are looked up reflectively per class, since they are not part of the Pokemon API.
    private static final ClassValue<EggProgressAccessor> EGG_ACCESSORS = new ClassValue<>() {
        @Override
        protected EggProgressAccessor computeValue(Class<?> type) {
            // Any of the three methods may be null when the class has no public no-arg numeric
            // getter of that name; ClassValue computes this once per class and caches it.
            return new EggProgressAccessor(
                    findNumberMethod(type, "getHatchPercentage"),
                    findNumberMethod(type, "getStepsRemaining"),
                    findNumberMethod(type, "getTotalSteps")
            );
        }
    };
    // First public no-arg method ending in "getPreview" (case-insensitive) that returns a value.
    private static final ClassValue<Optional<Method>> PREVIEW_ACCESSORS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            // getMethods includes inherited public methods, and the JVM does not fix their order,
            // so when several names match, which one wins is not defined.
            for (Method method : type.getMethods()) {
                if (method.getParameterCount() == 0
                        && method.getReturnType() != Void.TYPE
                        && method.getName().toLowerCase(Locale.ROOT).endsWith("getpreview")) {
                    return Optional.of(method);
                }
            }
            return Optional.empty();
        }
    };

    /**
     * Static-only utility; never instantiated.
     */
    private PokemonTooltipFormatter() {
    }

    /**
     * Same as header(pokemon, false), with no dex number.
     */
    public static MutableComponent header(Pokemon pokemon) {
        return header(pokemon, false);
    }

    /**
     * Parts are joined by single spaces: optional gold shiny tag, white name, gray level label,
     * white level, then the dex suffix. %03d pads only up to three digits, so dex 25 gives "
     * (#025)" and 1025 gives " (#1025)"; a missing species or a number of 0 or less omits the
     * suffix.
     */
    public static MutableComponent header(Pokemon pokemon, boolean showDexNumber) {
        MutableComponent header = Component.empty();
        if (pokemon.getShiny()) {
            header.append(Component.translatable("text.cobblemon_qol_suite.pc_tooltip.header.shiny").withStyle(ChatFormatting.GOLD));
            header.append(Component.literal(" "));
        }
        // The display name is copied before styling so WHITE is applied to a new mutable
        // component, not to the one the pokemon returned.
        header.append(pokemon.getDisplayName(true).copy().withStyle(ChatFormatting.WHITE));
        header.append(Component.literal(" "));
        header.append(Component.translatable("text.cobblemon_qol_suite.pc_tooltip.header.level_label").withStyle(ChatFormatting.GRAY));
        header.append(Component.literal(" "));
        header.append(Component.literal(Integer.toString(pokemon.getLevel())).withStyle(ChatFormatting.WHITE));
        if (showDexNumber && pokemon.getSpecies() != null) {
            int dexNumber = pokemon.getSpecies().getNationalPokedexNumber();
            if (dexNumber > 0) {
                header.append(Component.literal(String.format(Locale.ROOT, " (#%03d)", dexNumber)).withStyle(ChatFormatting.GRAY));
            }
        }
        return header;
    }

    public static List<Component> summary(Pokemon pokemon, PcConfig.PokemonTooltips config) {
        return summary(pokemon, config, false);
    }

    /**
     * A null pokemon or config yields an empty immutable list. Line order is fixed: status and
     * spacer, IVs and average, ability, nature, form, fly travel, spacer, friendship, fullness,
     * then spacer and marks. Friendship, fullness and fly travel are not gated by config, and
     * showIvPercent only affects the IV line.
     */
    public static List<Component> summary(Pokemon pokemon, PcConfig.PokemonTooltips config, boolean showIvPercent) {
        if (pokemon == null || config == null) {
            return List.of();
        }

        List<Component> lines = new ArrayList<>();
        String status = status(pokemon);
        // A blank status means no tags apply, so both the status line and its spacer are skipped.
        if (!status.isBlank()) {
            lines.add(value("text.cobblemon_qol_suite.pc_tooltip.status", status));
            lines.add(Component.empty());
        }
        if (config.ivs) {
            lines.add(ivs(pokemon, showIvPercent));
            lines.add(PokemonIvFormatting.average(pokemon).withStyle(ChatFormatting.GRAY));
        }
        if (config.ability && pokemon.getAbility() != null) {
            lines.add(ability(pokemon));
        }
        // natureName serves only as a presence test here; the line itself is rendered from
        // natureDisplayName.
        if (config.nature && natureName(pokemon) != null) {
            lines.add(nature(pokemon));
        }
        if (config.form && hasDisplayForm(pokemon)) {
            lines.add(form(pokemon));
        }
        addFlyTravelEligibility(pokemon, lines);
        lines.add(Component.empty());
        lines.add(friendship(pokemon));
        lines.add(fullness(pokemon));

        if (config.marks && hasMarks(pokemon)) {
            lines.add(Component.empty());
            lines.add(marks(pokemon));
        }
        return lines;
    }

    public static Component ivs(Pokemon pokemon) {
        return ivs(pokemon, false);
    }

    /**
     * showPercent chooses between the percentage and the plain IV detail from PokemonIvFormatting.
     */
    public static Component ivs(Pokemon pokemon, boolean showPercent) {
        MutableComponent out = label("text.cobblemon_qol_suite.pc_tooltip.ivs");
        out.append(Component.literal(" "));
        out.append(showPercent ? PokemonIvFormatting.detailPercent(pokemon) : PokemonIvFormatting.detail(pokemon));
        return out;
    }

    /**
     * Returns the same component as ivs(pokemon), without percentages.
     */
    public static Component ivTotal(Pokemon pokemon) {
        return ivs(pokemon);
    }

    public static Component ability(Pokemon pokemon) {
        MutableComponent out = label("text.cobblemon_qol_suite.pc_tooltip.ability");
        out.append(Component.literal(" "));
        out.append(abilityName(pokemon).copy().withStyle(ChatFormatting.WHITE));
        return out;
    }

    public static Component nature(Pokemon pokemon) {
        MutableComponent out = label("text.cobblemon_qol_suite.pc_tooltip.nature");
        out.append(Component.literal(" "));
        out.append(natureDisplayName(pokemon).copy().withStyle(ChatFormatting.WHITE));
        return out;
    }

    /**
     * A null or empty stack both count as holding nothing.
     */
    public static boolean hasHeldItem(Pokemon pokemon) {
        ItemStack heldItem = pokemon.getHeldItem$common();
        return heldItem != null && !heldItem.isEmpty();
    }

    public static Component heldItem(Pokemon pokemon) {
        ItemStack heldItem = pokemon.getHeldItem$common();
        // With no item the line still renders, showing the label followed by an empty value.
        return value("text.cobblemon_qol_suite.pc_tooltip.held_item", heldItem == null || heldItem.isEmpty() ? "" : heldItem.getHoverName().getString());
    }

    public static boolean hasMoves(Pokemon pokemon) {
        return pokemon.getMoveSet() != null && !pokemon.getMoveSet().getMoves().isEmpty();
    }

    /**
     * Expects a non-null move set, as hasMoves checks. Null moves and moves without a display name
     * are skipped, and the rest are joined with ", ".
     */
    public static Component moves(Pokemon pokemon) {
        List<String> moves = new ArrayList<>();
        pokemon.getMoveSet().getMoves().forEach(move -> {
            if (move != null && move.getDisplayName() != null) {
                moves.add(move.getDisplayName().getString());
            }
        });
        return value("text.cobblemon_qol_suite.pc_tooltip.moves", String.join(", ", moves));
    }

    public static boolean hasOriginalTrainer(Pokemon pokemon) {
        // True when either the original trainer name or the fallback getOriginalTrainer value is
        // non-blank after trimming.
        return !originalTrainerName(pokemon).isBlank();
    }

    public static Component originalTrainer(Pokemon pokemon) {
        return value("text.cobblemon_qol_suite.pc_tooltip.original_trainer", originalTrainerName(pokemon));
    }

    public static boolean hasDisplayForm(Pokemon pokemon) {
        String form = formName(pokemon);
        // Blank form names and "normal" in any letter case are hidden; any other form name, such
        // as "NORMAL2", is shown.
        return !form.isBlank() && !"normal".equalsIgnoreCase(form);
    }

    public static Component form(Pokemon pokemon) {
        // The raw form name is passed through CobblemonLangResolver.humanize before display.
        return value("text.cobblemon_qol_suite.pc_tooltip.form", CobblemonLangResolver.humanize(formName(pokemon)));
    }

    public static Component friendship(Pokemon pokemon) {
        // Friendship is shown against a fixed 255, e.g. "120/255".
        return value("text.cobblemon_qol_suite.pc_tooltip.friendship", pokemon.getFriendship() + "/255");
    }

    public static Component fullness(Pokemon pokemon) {
        // Fullness is shown as current over the pokemon's own maximum.
        return value("text.cobblemon_qol_suite.pc_tooltip.fullness", pokemon.getCurrentFullness() + "/" + pokemon.getMaxFullness());
    }

    public static boolean isRideable(Pokemon pokemon) {
        // Rideable means at least one non-null riding style key is present.
        return !rideStyleNames(pokemon).isEmpty();
    }

    public static Component rideStyles(Pokemon pokemon) {
        // Translated style names are joined with " / " in the order set by rideStyleNames.
        return value("text.cobblemon_qol_suite.pc_tooltip.ride_styles", String.join(" / ", rideStyleNames(pokemon)));
    }

    /**
     * Returns an empty list when the pokemon is not compatible. Otherwise it returns a header line
     * saying it is eligible in the party, then one white line per reason translation key, in the
     * order result.reasons() gives them.
     */
    public static List<Component> flyTravelEligibility(Pokemon pokemon) {
        FlyCompatibilityResult result = FlyTransitionCompatibility.resolve(pokemon);
        if (!result.compatible()) {
            return List.of();
        }
        List<Component> lines = new ArrayList<>();
        MutableComponent header = label("text.cobblemon_qol_suite.pc_tooltip.fly_travel");
        header.append(Component.literal(" "));
        header.append(Component.translatable("text.cobblemon_qol_suite.pc_tooltip.fly_travel.eligible_in_party").withStyle(ChatFormatting.WHITE));
        lines.add(header);
        for (FlyCompatibilityResult.Reason reason : result.reasons()) {
            lines.add(Component.translatable(reason.translationKey()).withStyle(ChatFormatting.WHITE));
        }
        return lines;
    }

    public static boolean hasMarks(Pokemon pokemon) {
        return pokemon.getMarks() != null && !pokemon.getMarks().isEmpty();
    }

    public static Component marks(Pokemon pokemon) {
        List<Component> names = new ArrayList<>();
        if (pokemon.getMarks() != null) {
            // Null marks are dropped, and the rest are sorted case-insensitively by their plain
            // title text so the order does not depend on styling.
            pokemon.getMarks().stream()
                    .filter(mark -> mark != null)
                    .sorted(Comparator.comparing(mark -> mark.getTitle(Component.empty()).getString(), String.CASE_INSENSITIVE_ORDER))
                    .map(PokemonTooltipFormatter::markName)
                    .forEach(names::add);
        }
        MutableComponent out = label("text.cobblemon_qol_suite.pc_tooltip.marks");
        out.append(Component.literal(" "));
        // Names are separated by dark gray commas; with no marks the result is just the label and
        // a trailing space.
        for (int index = 0; index < names.size(); index++) {
            if (index > 0) {
                out.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            }
            out.append(names.get(index));
        }
        return out;
    }

    public static boolean hasEggProgress(Pokemon pokemon) {
        return eggProgress(pokemon).isPresent();
    }

    /**
     * Returns an empty component when no progress can be read; otherwise percentage and steps
     * remaining fill the translation's two arguments.
     */
    public static Component eggHatchProgress(Pokemon pokemon) {
        EggProgress progress = eggProgress(pokemon).orElse(null);
        if (progress == null) {
            return Component.empty();
        }
        return Component.translatable(
                "text.cobblemon_qol_suite.pc_tooltip.egg_hatch_progress",
                progress.percentage(),
                progress.stepsRemaining()
        ).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Accepts any Object, so it works on whatever runtime class is passed in. The object's own
     * getters are tried first, and only then the preview.
     */
    static Optional<EggProgress> eggProgress(Object pokemon) {
        if (pokemon == null) {
            return Optional.empty();
        }
        Optional<EggProgress> direct = directEggProgress(pokemon);
        if (direct.isPresent()) {
            return direct;
        }

        // Fall back to the object's preview, if it exposes one.
        Object preview = invoke(PREVIEW_ACCESSORS.get(pokemon.getClass()).orElse(null), pokemon);
        // A missing preview, a failed call, or a preview that is the same object yields empty,
        // which avoids retrying getters that already failed.
        return preview == null || preview == pokemon ? Optional.empty() : directEggProgress(preview);
    }

    /**
     * Both values must end up known. A missing one is derived only when the other is present and
     * total is positive. Example: total 1000 with 250 remaining gives round(750*100/1000) = 75
     * percent. Example: 40 percent of total 500 gives 500 - round(200) = 300 remaining.
     */
    private static Optional<EggProgress> directEggProgress(Object pokemon) {
        EggProgressAccessor accessor = EGG_ACCESSORS.get(pokemon.getClass());
        // invokeInt yields null for a missing method, a failed call or a non-Number result;
        // floating values are truncated by intValue.
        Integer percentage = invokeInt(accessor.percentage(), pokemon);
        Integer remaining = invokeInt(accessor.stepsRemaining(), pokemon);
        Integer total = invokeInt(accessor.totalSteps(), pokemon);
        // Derive a missing value from the other one and the total step count.
        if (percentage == null && remaining != null && total != null && total > 0) {
            percentage = Math.round((total - remaining) * 100.0F / total);
        }
        if (remaining == null && percentage != null && total != null && total > 0) {
            remaining = Math.max(0, total - Math.round(total * (percentage / 100.0F)));
        }
        if (percentage == null || remaining == null) {
            return Optional.empty();
        }
        // Results are clamped to 0..100 percent and no fewer than 0 steps, so 130 becomes 100 and
        // -5 becomes 0.
        return Optional.of(new EggProgress(Math.max(0, Math.min(100, percentage)), Math.max(0, remaining)));
    }

    private static String originalTrainerName(Pokemon pokemon) {
        String name = safe(pokemon.getOriginalTrainerName());
        return name.isBlank() ? safe(pokemon.getOriginalTrainer()) : name;
    }

    private static void addFlyTravelEligibility(Pokemon pokemon, List<Component> lines) {
        List<Component> compatibility = flyTravelEligibility(pokemon);
        // The spacer is added only when there are fly lines, so incompatible pokemon leave no
        // blank gap.
        if (compatibility.isEmpty()) {
            return;
        }
        lines.add(Component.empty());
        lines.addAll(compatibility);
    }

    private static String formName(Pokemon pokemon) {
        // A null form or null name gives "", which hasDisplayForm treats as hidden.
        return pokemon.getForm() == null ? "" : safe(pokemon.getForm().getName());
    }

    /**
     * Tags are appended in a fixed order and joined with " / ". Each is resolved to a plain string
     * at call time via getString, so it uses whatever language is active then.
     */
    private static String status(Pokemon pokemon) {
        List<String> values = new ArrayList<>();
        if (pokemon.getShiny()) {
            values.add(Component.translatable("text.cobblemon_qol_suite.category.shiny").getString());
        }
        // Favorite state comes from the client-side favorites store, keyed by the pokemon's UUID.
        if (PcOrganizerNativeFavoritesStore.isFavorite(pokemon.getUuid())) {
            values.add(Component.translatable("text.cobblemon_qol_suite.pc_organizer.native_tooltip.status.favorite").getString());
        }
        if (pokemon.isLegendary()) {
            values.add(Component.translatable("text.cobblemon_qol_suite.category.legendary").getString());
        }
        if (pokemon.isMythical()) {
            values.add(Component.translatable("text.cobblemon_qol_suite.category.mythical").getString());
        }
        if (pokemon.isUltraBeast()) {
            values.add(Component.translatable("text.cobblemon_qol_suite.category.ultra_beast").getString());
        }
        if (HIDDEN_ABILITY.matches(pokemon)) {
            values.add(Component.translatable("text.cobblemon_qol_suite.pc_tooltip.ability.hidden_full").getString());
        }
        if (isRideable(pokemon)) {
            values.add(Component.translatable("text.cobblemon_qol_suite.pc_organizer.native_tooltip.status.rideable").getString());
        }
        return String.join(" / ", values);
    }

    /**
     * The effective nature takes priority over the base nature; null means neither is set.
     */
    private static String natureName(Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }
        if (pokemon.getEffectiveNature() != null) {
            return pokemon.getEffectiveNature().getDisplayName();
        }
        return pokemon.getNature() == null ? null : pokemon.getNature().getDisplayName();
    }

    private static Component natureDisplayName(Pokemon pokemon) {
        if (pokemon == null) {
            return Component.empty();
        }
        if (pokemon.getEffectiveNature() != null) {
            // resolveComponent receives the nature's display key together with the path of its
            // identifier.
            return CobblemonLangResolver.resolveComponent(
                    pokemon.getEffectiveNature().getDisplayName(),
                    pokemon.getEffectiveNature().getName().getPath()
            );
        }
        return pokemon.getNature() == null
                ? Component.empty()
                : CobblemonLangResolver.resolveComponent(pokemon.getNature().getDisplayName(), pokemon.getNature().getName().getPath());
    }

    private static Component abilityName(Pokemon pokemon) {
        // A null pokemon or ability gives an empty component instead of throwing.
        if (pokemon == null || pokemon.getAbility() == null) {
            return Component.empty();
        }
        return CobblemonLangResolver.resolveComponent(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName());
    }

    private static int ivTotalValue(Pokemon pokemon) {
        // Sums the six stat IVs, using getOrDefault for each; all six at 31 give 186.
        return pokemon.getIvs().getOrDefault(Stats.HP)
                + pokemon.getIvs().getOrDefault(Stats.ATTACK)
                + pokemon.getIvs().getOrDefault(Stats.DEFENCE)
                + pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK)
                + pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE)
                + pokemon.getIvs().getOrDefault(Stats.SPEED);
    }

    private static List<String> rideStyleNames(Pokemon pokemon) {
        RidingProperties riding = pokemon.getRiding();
        if (riding == null || riding.getBehaviours() == null || riding.getBehaviours().isEmpty()) {
            return List.of();
        }
        // Styles are sorted by enum constant name, not translated text, so the order stays the
        // same in every language.
        return riding.getBehaviours().keySet().stream()
                .filter(style -> style != null)
                .sorted(Comparator.comparing(Enum::name))
                .map(PokemonTooltipFormatter::rideStyleName)
                .toList();
    }

    private static String rideStyleName(RidingStyle style) {
        // The key suffix is the lowercase constant name, so a constant FOO_BAR maps to
        // ...ride_style.foo_bar.
        return Component.translatable("text.cobblemon_qol_suite.pc_tooltip.ride_style." + style.name().toLowerCase(Locale.ROOT)).getString();
    }

    private static Component markName(Mark mark) {
        // The title is flattened to plain text, dropping its own formatting, and then shown in
        // white.
        return Component.literal(mark.getTitle(Component.empty()).getString()).withStyle(ChatFormatting.WHITE);
    }

    private static MutableComponent label(String translationKey) {
        return Component.translatable(translationKey).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Null text becomes an empty string and surrounding whitespace is trimmed before it is
     * appended in white.
     */
    private static Component value(String translationKey, String text) {
        MutableComponent out = label(translationKey);
        out.append(Component.literal(" "));
        out.append(Component.literal(safe(text)).withStyle(ChatFormatting.WHITE));
        return out;
    }

    /**
     * Only public no-arg methods are found. Boxed Number subtypes and the six numeric primitives
     * are accepted, while char, boolean and other types give null. A missing method throws
     * NoSuchMethodException, which also gives null.
     */
    private static Method findNumberMethod(Class<?> type, String name) {
        try {
            Method method = type.getMethod(name);
            Class<?> returnType = method.getReturnType();
            boolean numericPrimitive = returnType == Byte.TYPE
                    || returnType == Short.TYPE
                    || returnType == Integer.TYPE
                    || returnType == Long.TYPE
                    || returnType == Float.TYPE
                    || returnType == Double.TYPE;
            if (!Number.class.isAssignableFrom(returnType) && !numericPrimitive) {
                return null;
            }
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Integer invokeInt(Method method, Object target) {
        Object value = invoke(method, target);
        return value instanceof Number number ? number.intValue() : null;
    }

    /**
     * A null method yields null. Exceptions thrown by the getter arrive wrapped in
     * InvocationTargetException, and these, along with access errors and runtime failures, also
     * yield null.
     */
    private static Object invoke(Method method, Object target) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static String safe(String value) {
        // Maps null to "" and trims, so blank checks downstream never see null.
        return value == null ? "" : value.trim();
    }

    /**
     * When built by directEggProgress, percentage lies in 0..100 and stepsRemaining is never
     * negative.
     */
    record EggProgress(int percentage, int stepsRemaining) {
    }

    /**
     * Any component may be null when the class lacks a usable getter of that name.
     */
    private record EggProgressAccessor(Method percentage, Method stepsRemaining, Method totalSteps) {
    }
}
