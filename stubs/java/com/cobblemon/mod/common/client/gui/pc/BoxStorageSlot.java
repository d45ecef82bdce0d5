// Stand-in for Cobblemon's BoxStorageSlot: a slot of the shown PC box.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BoxStorageSlot extends StorageSlot {
    private final StorageWidget parent;
    private final ClientPC pc;
    private final PCPosition position;

    public BoxStorageSlot(ClientPC pc, PCPosition position, int x, int y, StorageWidget parent, OnPress onPress) {
        super(x, y, parent, onPress);
        this.parent = parent; this.pc = pc; this.position = position;
    }

    public PCPosition getPosition() { return position; }
    public Pokemon getPokemon() { return pc.get(position); }
    public boolean shouldRender() { return parent.getGrabbedSlot() != this; }
}
