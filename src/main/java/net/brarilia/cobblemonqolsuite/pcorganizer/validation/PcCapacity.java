/*
 * The number of boxes in a PC and the number of slots in each box, clamped at zero when passed to
 * the two-argument constructor.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

public final class PcCapacity {
    public int boxCount;
    public int slotsPerBox;

    public PcCapacity() {

    }

    public PcCapacity(int boxCount, int slotsPerBox) {
        this.boxCount = Math.max(0, boxCount);
        this.slotsPerBox = Math.max(0, slotsPerBox);
    }

    public int totalSlots() {
        return boxCount * slotsPerBox;
    }

    /**
     * Counts boxes from startBox to the last box inclusive; for example, 30 boxes from 28 gives 3,
     * and a start of 0 or 31 gives 0.
     */
    public int availableBoxesFrom(int startBox) {
        if (startBox < 1 || startBox > boxCount) {
            return 0;
        }

        return boxCount - startBox + 1;
    }
}
