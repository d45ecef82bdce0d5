/*
 * Confirms that a selection still matches the PC: each entry must be well formed, unique by slot
 * and by id, and name the Pokémon now in its slot according to a map of live ids keyed by slot,
 * with the first failing entry deciding the status.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PcGroupMoveSourceValidator {
    private PcGroupMoveSourceValidator() {
    }

    public static PcGroupMoveStatus validate(List<PcGroupSelectionEntry> selection, Map<Integer, UUID> actualSources) {
        if (selection == null || selection.isEmpty() || actualSources == null) {
            return PcGroupMoveStatus.EMPTY_SELECTION;
        }
        Set<Integer> slots = new HashSet<>();
        Set<UUID> ids = new HashSet<>();
        for (PcGroupSelectionEntry entry : selection) {
            if (entry == null || entry.sourceSlot < 0 || entry.pokemonId == null) {
                return PcGroupMoveStatus.INVALID_SOURCE;
            }
            if (!slots.add(entry.sourceSlot) || !ids.add(entry.pokemonId)) {
                return PcGroupMoveStatus.DUPLICATE_SOURCE;
            }
            // A slot that is missing from actualSources or is empty (null) never equals the id, so
            // it counts as stale.
            if (!entry.pokemonId.equals(actualSources.get(entry.sourceSlot))) {
                return PcGroupMoveStatus.STALE_SELECTION;
            }
        }
        return PcGroupMoveStatus.VALID;
    }
}
