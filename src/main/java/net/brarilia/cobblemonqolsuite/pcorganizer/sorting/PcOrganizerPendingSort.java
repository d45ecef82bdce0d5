/*
 * Bundles a prepared sort: its preview, a PC state hash string, locked box indices and per-Pokemon
 * assignments keyed by UUID, the latter two kept in insertion order.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PcOrganizerPendingSort {
    public PcOrganizerSortPreview preview = new PcOrganizerSortPreview();
    public String pcStateHash = "";
    public Set<Integer> lockedBoxes = new LinkedHashSet<>();
    public Map<UUID, PcOrganizerSortAssignment> assignments = new LinkedHashMap<>();
}
