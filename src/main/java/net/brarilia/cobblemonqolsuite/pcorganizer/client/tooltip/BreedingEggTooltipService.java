/*
 * Turns the data components on a Cobbreeding egg item into extra tooltip lines, and reads how long
 * the egg has left before hatching. Both append entry points call cobbreedingEgg. It scans the
 * stack's components in the cobbreeding namespace and builds an EggData, either from stored
 * PokemonProperties or as an encrypted placeholder. That data is then rendered as a gold header
 * followed by gray label lines. The name helpers turn raw ids into translated display names and
 * fall back to the raw id when a lookup fails. Settings are read from the shared PC config on
 * every call, and the stack is only read.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.brarilia.cobblemonqolsuite.util.PokemonIvFormatting;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Renders Cobbreeding egg metadata using direct, read-only component access. */
public final class BreedingEggTooltipService {

    private BreedingEggTooltipService() {}

    /**
     * Adds egg details only when the breeding egg tooltip setting is enabled. An encrypted egg
     * gets at most its species and a red warning, and the method stops there. Otherwise the lines
     * are gathered in a separate list first, so the spacer and header can be dropped when no
     * detail follows.
     */
    public static void append(ItemStack stack, List<Component> tooltip) {
        PcConfig.BreedingEggTooltips config = config();
        if (stack == null || stack.isEmpty() || tooltip == null || config == null || !config.enabled) return;
        EggData egg = cobbreedingEgg(stack);
        if (egg == null) return;

        if (egg.encrypted) {
            if (egg.species != null && !egg.species.isBlank()) tooltip.add(value("species", egg.species));
            if (config.showEncryptedWarning) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.encrypted")
                        .withStyle(ChatFormatting.RED));
            }
            return;
        }

        List<Component> extra = new ArrayList<>();
        extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.header").withStyle(ChatFormatting.GOLD));
        if (egg.species != null && !egg.species.isBlank()) extra.add(value("species", egg.species));
        // Radiant eggs colour the shiny line aqua instead of yellow.
        if (egg.shiny) extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.shiny")
                .withStyle(egg.radiant ? ChatFormatting.AQUA : ChatFormatting.YELLOW));
        addValue(extra, "gender", egg.gender);
        addValue(extra, "nature", egg.nature);
        addValue(extra, "ability", egg.ability);
        addValue(extra, "form", egg.form);
        addValue(extra, "pokeball", egg.pokeball);
        if (config.showIvSummary && egg.ivs != null) {
            extra.add(ivSummary(egg.ivs));
            boolean perfect = true, zero = false;
            // Every IV must equal 31 for the perfect flag, while a single 0 sets the zero flag;
            // for example 31,31,31,31,31,0 shows only the zero-IV line, so the two flags are never
            // both set.
            for (int iv : egg.ivs) { perfect &= iv == 31; zero |= iv == 0; }
            if (perfect) {
                extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.perfect_ivs")
                        .withStyle(ChatFormatting.AQUA));
            }
            if (zero) {
                extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.zero_ivs")
                        .withStyle(ChatFormatting.RED));
            }
        }
        // The header is always the first entry, so a size above one means at least one real detail
        // line exists; the blank line then separates these from the item's own tooltip text.
        if (extra.size() > 1) {
            tooltip.add(Component.empty());
            tooltip.addAll(extra);
        }
    }

    /**
     * Renders the same lines as append but skips the enabled switch, so it produces output
     * whenever a config object exists. The encrypted-warning and IV-summary settings still apply
     * here.
     */
    public static void appendOverlayDetails(ItemStack stack, List<Component> tooltip) {
        PcConfig.BreedingEggTooltips config = config();
        if (stack == null || stack.isEmpty() || tooltip == null || config == null) return;
        EggData egg = cobbreedingEgg(stack);
        if (egg == null) return;

        if (egg.encrypted) {
            if (egg.species != null && !egg.species.isBlank()) tooltip.add(value("species", egg.species));
            if (config.showEncryptedWarning) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.encrypted")
                        .withStyle(ChatFormatting.RED));
            }
            return;
        }

        List<Component> extra = new ArrayList<>();
        extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.header").withStyle(ChatFormatting.GOLD));
        if (egg.species != null && !egg.species.isBlank()) extra.add(value("species", egg.species));
        if (egg.shiny) extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.shiny")
                .withStyle(egg.radiant ? ChatFormatting.AQUA : ChatFormatting.YELLOW));
        addValue(extra, "gender", egg.gender);
        addValue(extra, "nature", egg.nature);
        addValue(extra, "ability", egg.ability);
        addValue(extra, "form", egg.form);
        addValue(extra, "pokeball", egg.pokeball);
        if (config.showIvSummary && egg.ivs != null) {
            extra.add(ivSummary(egg.ivs));
            boolean perfect = true, zero = false;
            for (int iv : egg.ivs) {
                perfect &= iv == 31;
                zero |= iv == 0;
            }
            if (perfect) {
                extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.perfect_ivs")
                        .withStyle(ChatFormatting.AQUA));
            }
            if (zero) {
                extra.add(Component.translatable("text.cobblemon_qol_suite.egg_tooltip.zero_ivs")
                        .withStyle(ChatFormatting.RED));
            }
        }
        if (extra.size() > 1) {
            tooltip.add(Component.empty());
            tooltip.addAll(extra);
        }
    }

    /**
     * Returns null for non-egg items and for eggs with neither properties nor an egg-info
     * component. Each cobbreeding component is classified by its path and value type. A name
     * string gives a fallback species id, and a PokemonProperties value or a properties string
     * gives the full data. An egg_info path marks the egg as present but unreadable.
     */
    private static EggData cobbreedingEgg(ItemStack stack) {
        if (!isCobbreedingEgg(stack)) return null;
        PokemonProperties properties = null;
        String fallbackSpeciesId = null;
        boolean eggInfoPresent = false;
        for (DataComponentType<?> type : stack.getComponents().keySet()) {
            ResourceLocation componentId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (componentId == null || !"cobbreeding".equals(componentId.getNamespace())) continue;
            String path = componentId.getPath();
            Object value = stack.get(type);
            if ("name".equals(path) && value instanceof String name) {
                // Only the text before the first pipe is kept, so "pikachu|extra" yields
                // "pikachu".
                fallbackSpeciesId = name.split("\\|", 2)[0].trim();
            } else if (value instanceof PokemonProperties pokemonProperties) {
                properties = pokemonProperties;
            } else if ((path.contains("pokemon_properties") || path.contains("pokemon-properties"))
                    && value instanceof String encoded) {
                properties = parseProperties(encoded);
            }
            if (path.contains("egg_info") || path.contains("egg-info")) eggInfoPresent = true;
        }
        if (properties != null) {
            EggData egg = fromProperties(properties);
            // Properties without a species borrow the name from the name component.
            if (egg.species == null || egg.species.isBlank()) egg.species = speciesName(fallbackSpeciesId);
            return egg;
        }
        // Egg info without readable properties means the contents are hidden, so only the fallback
        // species can be shown.
        if (!eggInfoPresent) return null;
        EggData egg = EggData.encrypted();
        egg.species = speciesName(fallbackSpeciesId);
        return egg;
    }

    /**
     * Matches by class name up the superclass chain rather than by type, so subclasses of the
     * Cobbreeding egg item also count and no compile-time reference to that class is needed.
     */
    public static boolean isCobbreedingEgg(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        Class<?> type = stack.getItem().getClass();
        while (type != null) {
            if ("ludichat.cobbreeding.PokemonEgg".equals(type.getName())) return true;
            type = type.getSuperclass();
        }
        return false;
    }

    /** Parses an encoded properties string; returns null if it cannot be parsed. */
    private static PokemonProperties parseProperties(String encoded) {
        try { return PokemonProperties.Companion.parse(encoded); }
        catch (RuntimeException ignored) { return null; }
    }

    private static EggData fromProperties(PokemonProperties properties) {
        EggData egg = new EggData();
        egg.species = speciesName(properties.getSpecies());
        // A null shiny flag counts as not shiny.
        egg.shiny = Boolean.TRUE.equals(properties.getShiny());
        egg.gender = properties.getGender() == null ? null : genderName(properties.getGender().name());
        egg.nature = natureName(properties.getNature());
        egg.ability = abilityName(properties.getAbility());
        egg.form = properties.getForm();
        egg.pokeball = pokeBallName(properties.getPokeball());
        // Radiance is detected only through the exact aspect string radiant-radiant.
        egg.radiant = properties.getAspects() != null && properties.getAspects().contains("radiant-radiant");
        egg.ivs = readIvs(properties.getIvs());
        return egg;
    }

    /**
     * Returns the species' translated name, or the trimmed input when no lookup is possible or
     * none matches. Text after the first space is treated as a form and dropped, so "Pikachu
     * Alolan" is looked up as "pikachu". An id with characters outside lowercase letters, digits
     * and /._- is returned unchanged without calling getByName.
     */
    private static String speciesName(String speciesId) {
        if (speciesId == null || speciesId.isBlank()) return null;
        String normalizedId = speciesId.trim();
        String lookupId = normalizedId.toLowerCase(Locale.ROOT);
        int formSeparator = lookupId.indexOf(' ');
        if (formSeparator > 0) lookupId = lookupId.substring(0, formSeparator);
        if (!lookupId.matches("[a-z0-9/._-]+")) return normalizedId;
        Species species;
        try { species = PokemonSpecies.getByName(lookupId); }
        catch (RuntimeException ignored) { return normalizedId; }
        return species == null ? normalizedId : species.getTranslatedName().getString();
    }

    /** Reads Cobbreeding's current timer and partial-second components, clamped at hatching time. */
    public static OptionalInt hatchTicksRemaining(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !isCobbreedingEgg(stack)) return OptionalInt.empty();
        Integer timer = cobbreedingIntegerComponent(stack, "timer");
        if (timer == null) return OptionalInt.empty();
        Integer partialSecond = cobbreedingIntegerComponent(stack, "second");
        // A negative partial second is treated as zero, and the result never drops below zero:
        // timer 100 with second 30 gives 70, while timer 10 with second 30 gives 0.
        int remainingTicks = timer - Math.max(0, partialSecond == null ? 0 : partialSecond);
        return OptionalInt.of(Math.max(0, remainingTicks));
    }

    /**
     * Returns the first cobbreeding component whose path equals the given one exactly, as an int.
     * A matching component whose value is not a number ends the search with null instead of
     * looking further.
     */
    private static Integer cobbreedingIntegerComponent(ItemStack stack, String path) {
        for (DataComponentType<?> type : stack.getComponents().keySet()) {
            ResourceLocation componentId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (componentId == null || !"cobbreeding".equals(componentId.getNamespace())
                    || !path.equals(componentId.getPath())) continue;
            Object value = stack.get(type);
            return value instanceof Number number ? number.intValue() : null;
        }
        return null;
    }

    /**
     * Collects IVs in HP, Attack, Defence, Special Attack, Special Defence, Speed order; a single
     * missing stat makes the whole result null, which hides the IV summary.
     */
    private static int[] readIvs(IVs ivs) {
        if (ivs == null) return null;
        Integer[] values = {
            ivs.get(Stats.HP), ivs.get(Stats.ATTACK), ivs.get(Stats.DEFENCE),
            ivs.get(Stats.SPECIAL_ATTACK), ivs.get(Stats.SPECIAL_DEFENCE), ivs.get(Stats.SPEED)
        };
        int[] result = new int[values.length];
        for (int index = 0; index < values.length; index++) {
            if (values[index] == null) return null;
            result[index] = values[index];
        }
        return result;
    }

    private static String natureName(String id) {
        if (id == null || id.isBlank()) return id;
        // Bare ids get the cobblemon namespace, so "adamant" becomes cobblemon:adamant; tryParse
        // returns null for malformed ids, which falls back to the raw id.
        ResourceLocation identifier = ResourceLocation.tryParse(id.contains(":") ? id : "cobblemon:" + id);
        Nature nature = identifier == null ? null : Natures.getNature(identifier);
        return nature == null ? id : Component.translatable(nature.getDisplayName()).getString();
    }

    private static String abilityName(String id) {
        if (id == null || id.isBlank()) return id;
        AbilityTemplate ability = Abilities.get(id);
        return ability == null ? id : Component.translatable(ability.getDisplayName()).getString();
    }

    private static String genderName(String gender) {
        if (gender == null || gender.isBlank()) return gender;
        String key = "text.cobblemon_qol_suite.gender." + gender.toLowerCase(Locale.ROOT);
        Component translated = Component.translatable(key);
        // An untranslated key renders as the key itself, so equality signals a missing translation
        // and the raw gender name is kept instead.
        return translated.getString().equals(key) ? gender : translated.getString();
    }

    private static String pokeBallName(String id) {
        if (id == null || id.isBlank()) return id;
        ResourceLocation identifier = ResourceLocation.tryParse(id.contains(":") ? id : "cobblemon:" + id);
        if (identifier == null) return id;
        Item item = BuiltInRegistries.ITEM.get(identifier);
        // The item registry returns air for unknown ids, which is treated as no match so the raw
        // id is shown.
        return item == Items.AIR ? id : new ItemStack(item).getHoverName().getString();
    }

    /**
     * Each IV is clamped to 0..31 for both the per-stat detail and the average. With five 31s and
     * a 0 the total is 155, and the average prints as 25.8. The detail loop reads six entries,
     * matching the six values readIvs produces.
     */
    private static Component ivSummary(int[] ivs) {
        int total = 0;
        int[] boundedIvs = new int[6];
        for (int iv : ivs) total += Math.max(0, Math.min(31, iv));
        for (int index = 0; index < boundedIvs.length; index++) {
            boundedIvs[index] = Math.max(0, Math.min(31, ivs[index]));
        }
        Component detail = PokemonIvFormatting.detail(
                boundedIvs[0], boundedIvs[1], boundedIvs[2],
                boundedIvs[3], boundedIvs[4], boundedIvs[5]);
        return Component.translatable("text.cobblemon_qol_suite.egg_tooltip.ivs",
                detail,
                String.format(Locale.ROOT, "%.1f", total / 6.0));
    }

    /**
     * Every label line is a gray translatable whose key is the egg_tooltip prefix plus the field
     * name, with the value as its only argument.
     */
    private static Component value(String key, String value) {
        return Component.translatable("text.cobblemon_qol_suite.egg_tooltip." + key, value).withStyle(ChatFormatting.GRAY);
    }

    private static void addValue(List<Component> lines, String key, String value) {
        if (value != null && !value.isBlank()) lines.add(value(key, value));
    }

    private static PcConfig.BreedingEggTooltips config() {
        // Returns null when the PC config is not loaded, which makes both append methods return
        // without adding anything.
        return CobblemonQoLConfig.pc == null ? null : CobblemonQoLConfig.pc.breedingEggTooltips;
    }

    /**
     * Holder filled by fromProperties or created by encrypted(); a null string or a null ivs array
     * means that line is left out.
     */
    private static final class EggData {
        private String species, gender, nature, ability, form, pokeball;
        private boolean shiny, radiant, encrypted;
        private int[] ivs;

        /**
         * Encrypted eggs carry only a species, which the caller sets afterwards.
         */
        private static EggData encrypted() {
            EggData egg = new EggData();
            egg.encrypted = true;
            return egg;
        }
    }
}
