// Stand-in for Minecraft's AbstractContainerMenu: an open menu of slots whose changes are pushed to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private Runnable synchronizer;

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public void broadcastChanges() { if (synchronizer != null) synchronizer.run(); }
}
