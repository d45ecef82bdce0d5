/*
 * Lays catalog entries out in order across consecutive PC boxes, starting at a given box and
 * filling each box before moving to the next.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;

public final class LivingDexLayoutCalculator {
    public LivingDexLayout calculate(List<LivingDexEntryDescriptor> entries,
                                     PcCapacity capacity,
                                     int startBox) {
        LivingDexLayout layout = LivingDexLayout.empty();
        // Box numbers are 1-based, so a start below 1 is raised to 1.
        int safeStartBox = Math.max(1, startBox);
        int slotsPerBox = capacity == null ? 0 : capacity.slotsPerBox;
        int availableBoxes = capacity == null ? 0 : capacity.availableBoxesFrom(safeStartBox);
        int requiredSlots = entries == null ? 0 : entries.size();
        // Boxes needed round up: 65 entries at 30 slots per box need 3 boxes. With no usable slot
        // count this is 0.
        int requiredBoxes = slotsPerBox <= 0 ? 0 : (int) Math.ceil((double) requiredSlots / (double) slotsPerBox);

        layout.requiredSlotCount = requiredSlots;
        layout.requiredBoxCount = requiredBoxes;
        layout.availableBoxCount = availableBoxes;
        layout.additionalBoxesRequired = Math.max(0, requiredBoxes - availableBoxes);
        // An empty entry list always fits, even with no capacity. Otherwise the boxes needed must
        // not exceed those available from the start box.
        layout.possible = requiredSlots == 0 || (slotsPerBox > 0 && requiredBoxes <= availableBoxes);

        if (!layout.possible || entries == null || capacity == null || slotsPerBox <= 0) {
            return layout;
        }

        for (int index = 0; index < entries.size(); index++) {
            LivingDexEntryPlacement placement = new LivingDexEntryPlacement();
            placement.entry = entries.get(index);
            // Index 64 with 30 slots per box lands in box startBox + 2, slot 5, since slots are
            // numbered from 1.
            placement.box = safeStartBox + (index / slotsPerBox);
            placement.slot = (index % slotsPerBox) + 1;
            layout.placements.add(placement);
        }
        return layout;
    }
}
