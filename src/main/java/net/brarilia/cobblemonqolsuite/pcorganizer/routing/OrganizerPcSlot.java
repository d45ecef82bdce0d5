package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

/**
 * An immutable box and slot pair, both 1-based in the placement policy, used as a map key.
 */
public record OrganizerPcSlot(int box, int slot) {
}
