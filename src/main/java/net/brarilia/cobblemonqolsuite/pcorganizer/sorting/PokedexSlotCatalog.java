/*
 * Orders species into dex-number slots and answers slot positions and dex numbers in ascending or
 * descending order. The factory drops unusable entries, sorts by dex number and then species key,
 * and keeps a single entry per species. The constructor stores that list and builds a
 * species-to-index map from it, so every lookup is a map read, and descending positions are
 * mirrored from the ascending index instead of stored separately.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PokedexSlotCatalog {

    private final List<SpeciesEntry> ascendingEntries;
    /**
     * Position of each species in ascendingEntries, built from the same list so the two always
     * agree.
     */
    private final Map<String, Integer> ascendingIndexBySpecies;

    private PokedexSlotCatalog(List<SpeciesEntry> ascendingEntries) {
        this.ascendingEntries = List.copyOf(ascendingEntries);
        Map<String, Integer> indices = new LinkedHashMap<>();
        for (int index = 0; index < ascendingEntries.size(); index++) {
            indices.put(ascendingEntries.get(index).speciesKey(), index);
        }
        this.ascendingIndexBySpecies = Map.copyOf(indices);
    }

    /**
     * Null or empty input gives an empty catalog with slotCount 0. Entries with a null or blank
     * key, a dex number of zero or less, or Integer.MAX_VALUE are discarded.
     */
    static PokedexSlotCatalog from(Collection<SpeciesEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return new PokedexSlotCatalog(List.of());
        }

        List<SpeciesEntry> ordered = entries.stream()
                .filter(entry -> entry != null
                        && entry.speciesKey() != null
                        && !entry.speciesKey().isBlank()
                        && entry.dexNumber() > 0
                        && entry.dexNumber() != Integer.MAX_VALUE)
                .sorted(Comparator.comparingInt(SpeciesEntry::dexNumber)
                        .thenComparing(SpeciesEntry::speciesKey))
                .toList();
        // Keep the first (lowest dex number) entry per species.
        Map<String, SpeciesEntry> uniqueSpecies = new LinkedHashMap<>();
        ordered.forEach(entry -> uniqueSpecies.putIfAbsent(entry.speciesKey(), entry));
        return new PokedexSlotCatalog(new ArrayList<>(uniqueSpecies.values()));
    }

    int slotCount() {
        return ascendingEntries.size();
    }

    /**
     * Returns -1 for unknown species. Example: with 5 slots, ascending index 1 maps to descending
     * index 3.
     */
    int slotIndex(String speciesKey, boolean ascending) {
        Integer index = ascendingIndexBySpecies.get(speciesKey);
        if (index == null) {
            return -1;
        }
        return ascending ? index : ascendingEntries.size() - index - 1;
    }

    /**
     * Returns the dex numbers in slot order for the chosen direction, as an unmodifiable list.
     */
    List<Integer> orderedDexNumbers(boolean ascending) {
        List<Integer> numbers = new ArrayList<>(ascendingEntries.size());
        if (ascending) {
            ascendingEntries.forEach(entry -> numbers.add(entry.dexNumber()));
        } else {
            for (int index = ascendingEntries.size() - 1; index >= 0; index--) {
                numbers.add(ascendingEntries.get(index).dexNumber());
            }
        }
        return List.copyOf(numbers);
    }

    record SpeciesEntry(String speciesKey, int dexNumber) {
    }
}
