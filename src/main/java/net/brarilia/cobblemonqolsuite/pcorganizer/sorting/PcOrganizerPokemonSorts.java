/*
 * Builds the comparators used to sort Pokémon in PC boxes, along with the public key extractors
 * they rely on. Each extractor accepts a null Pokémon and returns a neutral value: an empty
 * string, zero, or Integer.MAX_VALUE for the dex number. comparator picks a primary key for each
 * criterion and chains tie-breakers after it, usually the dex number and then the normalized name.
 * It reverses the whole chain for descending order. Text keys pass through normalize, so accents,
 * case and punctuation do not change the order, and qualifiesHighIv reuses the same IV helpers.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.text.Normalizer;
import java.util.Comparator;
import java.util.Locale;

import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;

public final class PcOrganizerPokemonSorts {
    /**
     * A single shared instance built with true; hasHiddenAbility asks it whether a given Pokémon
     * matches.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY = new HiddenAbilityProperty(true);

    private PcOrganizerPokemonSorts() {
    }

    public static Comparator<Pokemon> comparator(PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        // A null criterion falls back to NAME ordering, so the switch below never receives null.
        PcOrganizerCurrentBoxSortCriterion safeCriterion = criterion == null ? PcOrganizerCurrentBoxSortCriterion.NAME : criterion;
        Comparator<Pokemon> comparator = switch (safeCriterion) {
            case POKEDEX -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber).thenComparing(PcOrganizerPokemonSorts::sortName);
            case POKEDEX_SPECIES_GROUPS -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::speciesId)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            // These criteria get the same dex-then-name order as POKEDEX; this comparator encodes
            // no uniqueness, duplicate or shiny distinction.
            case POKEDEX_UNIQUE_FIRST, POKEDEX_DUPLICATES_LAST -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber).thenComparing(PcOrganizerPokemonSorts::sortName);
            case POKEDEX_SHINY_FIRST -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber).thenComparing(PcOrganizerPokemonSorts::sortName);
            case LEVEL -> Comparator.<Pokemon>comparingInt(Pokemon::getLevel)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case TYPE -> Comparator.<Pokemon, String>comparing(PcOrganizerPokemonSorts::primaryTypeName)
                    .thenComparing(PcOrganizerPokemonSorts::secondaryTypeName)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case NATURE -> Comparator.<Pokemon, String>comparing(PcOrganizerPokemonSorts::natureName)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            // Boolean natural order puts false before true, so an ascending sort lists Pokémon
            // without the hidden ability first and then groups them by ability name.
            case HIDDEN_ABILITY -> Comparator.<Pokemon, Boolean>comparing(PcOrganizerPokemonSorts::hasHiddenAbility)
                    .thenComparing(PcOrganizerPokemonSorts::abilityName)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_TOTAL -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            // Ties on the count of perfect IVs fall back to the IV total. For example, two Pokémon
            // with 3 perfect IVs and totals of 140 and 120 sort with 120 first when ascending.
            case IV_PERFECT -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::perfectIvCount)
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_HP -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.HP))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_ATK -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.ATTACK))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_DEF -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.DEFENCE))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_SPA -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.SPECIAL_ATTACK))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_SPD -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.SPECIAL_DEFENCE))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case IV_SPE -> Comparator.<Pokemon>comparingInt(pokemon -> iv(pokemon, Stats.SPEED))
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case SMART_BALANCED, SMART_DUPLICATE_BOXES -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber).thenComparing(PcOrganizerPokemonSorts::sortName);
            case SMART_HIGH_IV_BOXES -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::perfectIvCount)
                    .thenComparingInt(PcOrganizerPokemonSorts::ivTotal)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            // Shiny maps to 0 and non-shiny or null maps to 1, so an ascending sort puts shinies
            // first and a descending sort puts them last.
            case SMART_SHINY_BOXES -> Comparator.<Pokemon>comparingInt(pokemon -> pokemon != null && pokemon.getShiny() ? 0 : 1)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            // FAVORITE_FIRST sorts by name alone here, exactly like NAME; no favorite flag enters
            // this comparator.
            case FAVORITE_FIRST, NAME -> Comparator.<Pokemon, String>comparing(PcOrganizerPokemonSorts::sortName)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber);
        };
        // reversed() flips every key in the chain, including the tie-breakers. For example, a
        // descending LEVEL sort puts higher levels first and, among equal levels, higher dex
        // numbers first.
        return ascending ? comparator : comparator.reversed();
    }

    /**
     * The criterion is ignored; only the direction chooses between the two translation keys.
     */
    public static String directionTranslationKey(PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        return ascending
                ? "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.order.asc"
                : "text.cobblemon_qol_suite.pc_organizer.pc_search.visual_sort.order.desc";
    }

    /**
     * A non-blank nickname wins over the species display name, and both are normalized so they
     * compare on the same footing.
     */
    public static String sortName(Pokemon pokemon) {
        if (pokemon == null) {
            return "";
        }
        String nickname = pokemon.getNickname() == null ? "" : pokemon.getNickname().getString();
        if (!nickname.isBlank()) {
            return normalize(nickname);
        }
        return normalize(pokemon.getDisplayName(false).getString());
    }

    /**
     * A missing Pokémon or species yields Integer.MAX_VALUE, which places it after every real
     * species in ascending order.
     */
    public static int dexNumber(Pokemon pokemon) {
        return pokemon != null && pokemon.getSpecies() != null ? pokemon.getSpecies().getNationalPokedexNumber() : Integer.MAX_VALUE;
    }

    /**
     * Used as a tie-breaker after the dex number, so Pokémon with the same species identifier stay
     * next to each other.
     */
    public static String speciesId(Pokemon pokemon) {
        return pokemon != null && pokemon.getSpecies() != null ? pokemon.getSpecies().getResourceIdentifier().toString() : "";
    }

    public static String natureName(Pokemon pokemon) {
        if (pokemon == null) {
            return "";
        }
        // The effective nature takes priority over the base nature. The result is empty only when
        // both are absent.
        if (pokemon.getEffectiveNature() != null) {
            return normalize(pokemon.getEffectiveNature().getDisplayName());
        }
        if (pokemon.getNature() != null) {
            return normalize(pokemon.getNature().getDisplayName());
        }
        return "";
    }

    public static String primaryTypeName(Pokemon pokemon) {
        if (pokemon == null || pokemon.getPrimaryType() == null) {
            return "";
        }
        ElementalType type = pokemon.getPrimaryType();
        // Falls back to the raw type name when the translated display text is blank, so the sort
        // key is not empty whenever a name exists.
        return normalize(type.getDisplayName().getString().isBlank() ? type.getName() : type.getDisplayName().getString());
    }

    public static String secondaryTypeName(Pokemon pokemon) {
        if (pokemon == null || pokemon.getSecondaryType() == null) {
            return "";
        }
        ElementalType type = pokemon.getSecondaryType();
        return normalize(type.getDisplayName().getString().isBlank() ? type.getName() : type.getDisplayName().getString());
    }

    public static boolean hasHiddenAbility(Pokemon pokemon) {
        return pokemon != null && HIDDEN_ABILITY.matches(pokemon);
    }

    /**
     * The ability's display name is resolved with its raw name passed alongside and then
     * normalized. A Pokémon with no ability gets an empty key.
     */
    public static String abilityName(Pokemon pokemon) {
        return pokemon != null && pokemon.getAbility() != null
                ? normalize(CobblemonLangResolver.resolve(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName()))
                : "";
    }

    /**
     * Sums the six IVs through iv, so a null Pokémon totals 0.
     */
    public static int ivTotal(Pokemon pokemon) {
        return iv(pokemon, Stats.HP)
                + iv(pokemon, Stats.ATTACK)
                + iv(pokemon, Stats.DEFENCE)
                + iv(pokemon, Stats.SPECIAL_ATTACK)
                + iv(pokemon, Stats.SPECIAL_DEFENCE)
                + iv(pokemon, Stats.SPEED);
    }

    /**
     * Counts the stats whose IV is 31 or higher, giving a result from 0 to 6.
     */
    public static int perfectIvCount(Pokemon pokemon) {
        int total = 0;
        if (iv(pokemon, Stats.HP) >= 31) {
            total++;
        }
        if (iv(pokemon, Stats.ATTACK) >= 31) {
            total++;
        }
        if (iv(pokemon, Stats.DEFENCE) >= 31) {
            total++;
        }
        if (iv(pokemon, Stats.SPECIAL_ATTACK) >= 31) {
            total++;
        }
        if (iv(pokemon, Stats.SPECIAL_DEFENCE) >= 31) {
            total++;
        }
        if (iv(pokemon, Stats.SPEED) >= 31) {
            total++;
        }
        return total;
    }

    public static int iv(Pokemon pokemon, Stats stat) {
        // A null Pokémon or stat yields 0 instead of reading the IV map.
        return pokemon == null || stat == null ? 0 : pokemon.getIvs().getOrDefault(stat);
    }

    /**
     * Either condition is enough. Four 31s plus two 13s total 150 and qualify through the total,
     * and five 31s qualify through the count.
     */
    public static boolean qualifiesHighIv(Pokemon pokemon) {
        return perfectIvCount(pokemon) >= 5 || ivTotal(pokemon) >= 150;
    }

    /**
     * Decomposes the text to NFD and strips combining marks, so "Flabébé" becomes "flabebe". It
     * then lowercases with the root locale, turns underscores, hyphens and any other non-letter,
     * non-digit character into spaces, collapses runs of whitespace and trims. For example,
     * "Mr._Mime-Galar!" becomes "mr mime galar".
     */
    public static String normalize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replace('_', ' ')
                .replace('-', ' ')
                .replaceAll("[^\\p{L}\\p{N} ]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }
}
