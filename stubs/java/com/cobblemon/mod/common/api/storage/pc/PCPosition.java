// Stand-in for Cobblemon's PCPosition: a box and slot of a PC.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.StorePosition;

public final class PCPosition implements StorePosition {
    private final int box, slot;

    public PCPosition(int box, int slot) {
        this.box = box;
        this.slot = slot;
    }

    public int getBox() { return box; }

    public int getSlot() { return slot; }

    @Override
    public boolean equals(Object o) { return o instanceof PCPosition p && p.box == box && p.slot == slot; }

    @Override
    public int hashCode() { return box * 31 + slot; }

    @Override
    public String toString() { return "box " + box + " slot " + slot; }
}
