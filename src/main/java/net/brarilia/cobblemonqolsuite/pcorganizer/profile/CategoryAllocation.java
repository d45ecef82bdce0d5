/*
 * Records whether a category has its own boxes and how many, with sanitize and copy helpers.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public final class CategoryAllocation {
    public boolean enabled;
    public int allocatedBoxes;

    public CategoryAllocation() { this(false, 0); }
    public CategoryAllocation(boolean enabled, int allocatedBoxes) {
        this.enabled = enabled;
        this.allocatedBoxes = allocatedBoxes;
    }

    /**
     * Negative counts become 0, and a zero count forces enabled off, so after sanitize an enabled
     * allocation has at least one box.
     */
    public CategoryAllocation sanitize() {
        allocatedBoxes = Math.max(0, allocatedBoxes);
        if (allocatedBoxes == 0) enabled = false;
        return this;
    }

    public CategoryAllocation copy() { return new CategoryAllocation(enabled, allocatedBoxes); }
}
