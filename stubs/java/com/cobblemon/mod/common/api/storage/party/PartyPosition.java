// Stand-in for Cobblemon's PartyPosition: a slot (0-5) of a party.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.StorePosition;

public final class PartyPosition implements StorePosition {
    private final int slot;

    public PartyPosition(int slot) { this.slot = slot; }

    public int getSlot() { return slot; }

    @Override
    public boolean equals(Object o) { return o instanceof PartyPosition p && p.slot == slot; }

    @Override
    public int hashCode() { return slot; }

    @Override
    public String toString() { return "party slot " + slot; }
}
