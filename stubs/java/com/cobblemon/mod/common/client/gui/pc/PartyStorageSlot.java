// Stand-in for Cobblemon's PartyStorageSlot: a party slot in the PC screen.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class PartyStorageSlot extends StorageSlot {
    private final ClientParty party;
    private final PartyPosition position;

    public PartyStorageSlot(int x, int y, StorageWidget parent, ClientParty party, PartyPosition position, OnPress onPress) {
        super(x, y, parent, onPress);
        this.party = party; this.position = position;
    }

    public PartyPosition getPosition() { return position; }
    public Pokemon getPokemon() { return party.get(position); }
}
