/*
 * The result for one managed category: how many boxes it asked for, how many it got, and the
 * contiguous box ranges it got them in.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import java.util.ArrayList;
import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class CategoryAllocationResult {
    public PcOrganizerCategory category;
    public boolean enabled;
    /**
     * Zero when the category is disabled, whatever count is stored for it.
     */
    public int requestedBoxes;
    public int assignedBoxes;
    /**
     * The requested count minus the assigned count; it is nonzero only when free boxes ran out.
     */
    public int missingBoxes;
    public List<BoxRange> ranges = new ArrayList<>();

    public CategoryAllocationResult() {

    }

    public CategoryAllocationResult(PcOrganizerCategory category) {
        this.category = category;
    }
}
