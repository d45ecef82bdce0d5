/*
 * Orders any list of PC entries by a sort criterion, working on snapshots that pair each entry
 * with its Pokemon and a caller-supplied stable index. sortedEntries first derives per-species
 * counts and, for the unique-first criterion, one representative per species and form. It then
 * builds a comparator in which some criteria rank whole groups (unique, duplicate, shiny, high-IV
 * or balanced tiers) ahead of a per-Pokemon ordering. That per-Pokemon ordering comes from
 * PcOrganizerPokemonSorts except for three pokedex variants built here, and the stable index
 * breaks any remaining tie so the result is deterministic.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public final class PcOrganizerPokemonOrderings {
    private PcOrganizerPokemonOrderings() {
    }

    /**
     * Never mutates the input list: null or empty input yields an immutable empty list, otherwise
     * a new ArrayList is returned, and a null criterion is treated as NAME. Each extractor runs
     * exactly once per entry during snapshotting, so the comparator never re-reads entries while
     * sorting.
     */
    public static <T> List<T> sortedEntries(List<T> entries, Function<T, Pokemon> pokemonExtractor, ToIntFunction<T> stableIndexExtractor, PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        PcOrganizerCurrentBoxSortCriterion resolved = criterion == null ? PcOrganizerCurrentBoxSortCriterion.NAME : criterion;
        List<EntrySnapshot<T>> snapshots = snapshot(entries, pokemonExtractor, stableIndexExtractor);
        Map<String, Integer> speciesCounts = speciesCounts(snapshots);
        Map<UUID, Boolean> representativeFlags = representativeFlags(snapshots, resolved, ascending);
        Comparator<EntrySnapshot<T>> comparator = comparator(resolved, ascending, speciesCounts, representativeFlags);
        List<EntrySnapshot<T>> sortedSnapshots = new ArrayList<>(snapshots);
        sortedSnapshots.sort(comparator);
        List<T> sorted = new ArrayList<>(sortedSnapshots.size());
        for (EntrySnapshot<T> snapshot : sortedSnapshots) {
            sorted.add(snapshot.entry);
        }
        return sorted;
    }

    private static <T> List<EntrySnapshot<T>> snapshot(List<T> entries, Function<T, Pokemon> pokemonExtractor, ToIntFunction<T> stableIndexExtractor) {
        List<EntrySnapshot<T>> snapshots = new ArrayList<>(entries.size());
        for (T entry : entries) {
            snapshots.add(new EntrySnapshot<>(entry, pokemonExtractor.apply(entry), stableIndexExtractor.applyAsInt(entry)));
        }
        return snapshots;
    }

    private static <T> Comparator<EntrySnapshot<T>> comparator(PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending, Map<String, Integer> speciesCounts, Map<UUID, Boolean> representativeFlags) {
        // The stable index is compared in ascending order even for descending sorts, so remaining
        // ties resolve the same way in both directions.
        Comparator<EntrySnapshot<T>> stable = Comparator.comparingInt(snapshot -> snapshot.stableIndex);
        Comparator<EntrySnapshot<T>> base = Comparator.comparing((EntrySnapshot<T> snapshot) -> snapshot.pokemon, pokemonComparator(criterion, ascending)).thenComparing(stable);
        // Group-level ranks come first; the base ordering only breaks ties within a group.
        return switch (criterion) {
            // The group rank is never reversed by ascending: representatives stay ahead in both
            // directions, and only the base ordering within each group flips. With two entries of
            // species A and one of species B, the preferred A and the lone B rank 0, and the other
            // A ranks 1.
            case POKEDEX_UNIQUE_FIRST -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> isRepresentative(snapshot.pokemon, representativeFlags) ? 0 : 1)
                    .thenComparing(base);
            case POKEDEX_DUPLICATES_LAST -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> duplicateRank(snapshot.pokemon, speciesCounts))
                    .thenComparing(base);
            // Tiers from smartBalancedRank put shiny Pokemon first, then high IV, then single
            // copies, then duplicates, with null Pokemon last.
            case SMART_BALANCED -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> smartBalancedRank(snapshot.pokemon, speciesCounts))
                    .thenComparing(base);
            case SMART_SHINY_BOXES -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> snapshot.pokemon != null && snapshot.pokemon.getShiny() ? 0 : 1)
                    .thenComparing(base);
            case SMART_HIGH_IV_BOXES -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> PcOrganizerPokemonSorts.qualifiesHighIv(snapshot.pokemon) ? 0 : 1)
                    .thenComparing(base);
            case SMART_DUPLICATE_BOXES -> Comparator.<EntrySnapshot<T>>comparingInt(snapshot -> duplicateRank(snapshot.pokemon, speciesCounts))
                    .thenComparing(base);
            default -> base;
        };
    }

    private static Comparator<Pokemon> pokemonComparator(PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        Comparator<Pokemon> comparator = switch (criterion) {
            // Shiny rank outranks dex number here, whereas the unique and duplicate variants below
            // put dex number first and use shiny only to order within a dex number.
            case POKEDEX_SHINY_FIRST -> Comparator.comparingInt((Pokemon pokemon) -> pokemon != null && pokemon.getShiny() ? 0 : 1)
                    .thenComparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            case POKEDEX_UNIQUE_FIRST, POKEDEX_DUPLICATES_LAST -> Comparator.<Pokemon>comparingInt(PcOrganizerPokemonSorts::dexNumber)
                    .thenComparing(pokemon -> pokemon != null && pokemon.getShiny() ? 0 : 1)
                    .thenComparing(PcOrganizerPokemonSorts::sortName);
            default -> PcOrganizerPokemonSorts.comparator(criterion, ascending);
        };
        // Only the locally built comparators need the direction applied here.
        return criterion == PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST
                || criterion == PcOrganizerCurrentBoxSortCriterion.POKEDEX_UNIQUE_FIRST
                || criterion == PcOrganizerCurrentBoxSortCriterion.POKEDEX_DUPLICATES_LAST
                ? (ascending ? comparator : comparator.reversed())
                : comparator;
    }

    /**
     * Counts are kept per species and form key, so two forms of one species count separately; null
     * Pokemon are skipped, while Pokemon lacking a species or form all share one fallback key and
     * count together.
     */
    private static <T> Map<String, Integer> speciesCounts(List<EntrySnapshot<T>> snapshots) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (EntrySnapshot<T> snapshot : snapshots) {
            if (snapshot.pokemon == null) {
                continue;
            }
            counts.merge(speciesKey(snapshot.pokemon), 1, Integer::sum);
        }
        return counts;
    }

    // Marks one preferred Pokemon per species/form (shiny first, then dex order, then original position).
    private static <T> Map<UUID, Boolean> representativeFlags(List<EntrySnapshot<T>> snapshots, PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        Map<UUID, Boolean> representatives = new LinkedHashMap<>();
        if (criterion != PcOrganizerCurrentBoxSortCriterion.POKEDEX_UNIQUE_FIRST) {
            return representatives;
        }
        Map<String, List<EntrySnapshot<T>>> grouped = new LinkedHashMap<>();
        for (EntrySnapshot<T> snapshot : snapshots) {
            // Pokemon without a UUID are left out, so they can never be marked representative and
            // always land in the rank-1 group.
            if (snapshot.pokemon == null || snapshot.pokemon.getUuid() == null) {
                continue;
            }
            grouped.computeIfAbsent(speciesKey(snapshot.pokemon), ignored -> new ArrayList<>()).add(snapshot);
        }
        // Always uses the shiny-first order in ascending direction, so the chosen representative
        // does not depend on the requested direction.
        Comparator<EntrySnapshot<T>> preferred = Comparator.comparing((EntrySnapshot<T> snapshot) -> snapshot.pokemon, pokemonComparator(PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST, true))
                .thenComparingInt(snapshot -> snapshot.stableIndex);
        for (List<EntrySnapshot<T>> group : grouped.values()) {
            EntrySnapshot<T> first = group.stream().min(preferred).orElse(null);
            if (first != null && first.pokemon != null && first.pokemon.getUuid() != null) {
                representatives.put(first.pokemon.getUuid(), true);
            }
        }
        return representatives;
    }

    private static boolean isRepresentative(Pokemon pokemon, Map<UUID, Boolean> representativeFlags) {
        return pokemon != null && pokemon.getUuid() != null && representativeFlags.getOrDefault(pokemon.getUuid(), false);
    }

    /**
     * Returns 1 when the species key occurs more than once in the list, else 0; a null Pokemon
     * counts as unique and so sorts among the singles.
     */
    private static int duplicateRank(Pokemon pokemon, Map<String, Integer> speciesCounts) {
        if (pokemon == null) {
            return 0;
        }
        return speciesCounts.getOrDefault(speciesKey(pokemon), 0) > 1 ? 1 : 0;
    }

    /**
     * The checks run in the order shiny, high IV, duplicate, and the first match decides, so a
     * shiny that is also a duplicate still gets 0.
     */
    private static int smartBalancedRank(Pokemon pokemon, Map<String, Integer> speciesCounts) {
        if (pokemon == null) {
            return 4;
        }
        if (pokemon.getShiny()) {
            return 0;
        }
        if (PcOrganizerPokemonSorts.qualifiesHighIv(pokemon)) {
            return 1;
        }
        if (speciesCounts.getOrDefault(speciesKey(pokemon), 0) > 1) {
            return 3;
        }
        return 2;
    }

    private static String speciesKey(Pokemon pokemon) {
        return pokemon == null || pokemon.getSpecies() == null || pokemon.getForm() == null ? ""
                : pokemon.getSpecies().getResourceIdentifier() + "|" + PcOrganizerPokemonSorts.normalize(pokemon.getForm().getName());
    }

    private record EntrySnapshot<T>(T entry, Pokemon pokemon, int stableIndex) {
    }
}
