/*
 * Reads a PCStore's size into a PcCapacity, and gives an all-zero capacity for a null store.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

public final class PcCapacityResolver {
    private PcCapacityResolver() {

    }

    public static PcCapacity resolve(PCStore store) {
        if (store == null) {
            return new PcCapacity();
        }

        // This count goes into boxCount, and the number of valid positions in the first box goes
        // into slotsPerBox.
        int slots = store.getBoxes().size();
        int boxes = 0;
        if (slots > 0) {
            // Steps the second PCPosition argument up until isValidPosition fails.
            while (store.isValidPosition(new PCPosition(0, boxes))) {
                boxes++;
            }
        }

        return new PcCapacity(slots, boxes);
    }
}
