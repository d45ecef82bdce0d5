/*
 * Mutable per-player state shared through the service: a random id, the cursor stack, a change
 * counter and the overlay flag.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.helditems;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

final class PcOrganizerHeldItemSession {
    UUID sessionId = UUID.randomUUID();
    ItemStack cursor = ItemStack.EMPTY;
    int version;
    boolean overlayOpen = true;
}
