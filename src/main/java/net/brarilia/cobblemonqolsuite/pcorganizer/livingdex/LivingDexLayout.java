/*
 * Result of a layout calculation: the placements, plus the slot and box counts and whether the
 * entries fit. empty() starts with no placements and possible set to true.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.List;

public final class LivingDexLayout {
    public List<LivingDexEntryPlacement> placements = new ArrayList<>();
    public int requiredSlotCount;
    public int requiredBoxCount;
    public int availableBoxCount;
    public int additionalBoxesRequired;
    public boolean possible = true;

    public static LivingDexLayout empty() {
        return new LivingDexLayout();
    }
}
