/*
 * Finds a free PC slot for an arriving Pokémon. It scans the boxes starting from a preferred one
 * and wraps around, skips locked boxes, and returns null when nothing is free.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.Set;
import java.util.function.Predicate;

public final class PcOrganizerArrivalPlacementPolicy {
    private PcOrganizerArrivalPlacementPolicy() {
    }

    public static OrganizerPcSlot findDestination(int preferredBox, int boxCount, int slotsPerBox, Set<Integer> lockedBoxes, Predicate<OrganizerPcSlot> occupied) {
        // Non-positive sizes or a missing occupancy test give null instead of an exception.
        if (boxCount <= 0 || slotsPerBox <= 0 || occupied == null) {
            return null;
        }
        // The preferred box is clamped into 1..boxCount: 0 becomes 1, and 40 with 30 boxes becomes
        // 30.
        int startBox = Math.max(1, Math.min(preferredBox, boxCount));
        Set<Integer> sanitizedLocks = lockedBoxes == null ? Set.of() : lockedBoxes;
        // Walk the boxes from the preferred one, wrapping around, and take the first free slot in an unlocked box.
        for (int offset = 0; offset < boxCount; offset++) {
            // Turns the offset into a 1-based box with wraparound. With 30 boxes, a start of 29
            // and an offset of 2 gives ((28 + 2) % 30) + 1 = 1.
            int box = ((startBox - 1 + offset) % boxCount) + 1;
            if (sanitizedLocks.contains(box)) {
                continue;
            }
            for (int slot = 1; slot <= slotsPerBox; slot++) {
                OrganizerPcSlot candidate = new OrganizerPcSlot(box, slot);
                if (!occupied.test(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }
}
