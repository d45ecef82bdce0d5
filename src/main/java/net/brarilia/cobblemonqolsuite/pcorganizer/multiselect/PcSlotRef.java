/*
 * Box-and-slot key whose record equality lets it key the transaction's maps and sets.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

public record PcSlotRef(int box, int slot) {
}
