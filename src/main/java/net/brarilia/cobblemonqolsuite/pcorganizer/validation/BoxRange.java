/*
 * An inclusive range of box numbers; for example 3..5 counts 3 boxes, and a reversed range such as
 * 5..3 counts 0.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

public final class BoxRange {
    public int startBox;
    public int endBox;

    public BoxRange() {

    }

    public BoxRange(int startBox, int endBox) {
        this.startBox = startBox;
        this.endBox = endBox;
    }

    public int boxCount() {
        return Math.max(0, endBox - startBox + 1);
    }

    /**
     * Touching ends count as an overlap, and a null range never overlaps.
     */
    public boolean overlaps(BoxRange other) {
        return other != null && startBox <= other.endBox && other.startBox <= endBox;
    }
}
