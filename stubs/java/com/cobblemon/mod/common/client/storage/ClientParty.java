// Stand-in for Cobblemon's ClientParty: the client's copy of the party, six slots.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class ClientParty {
    private final UUID uuid;
    private final List<Pokemon> slots;

    public ClientParty(UUID uuid, int slots) { this.uuid = uuid; this.slots = new ArrayList<>(Collections.nCopies(slots, null)); }

    public UUID getUuid() { return uuid; }
    public List<Pokemon> getSlots() { return slots; }
    public Pokemon get(int slot) { return slot < 0 || slot >= slots.size() ? null : slots.get(slot); }
    public Pokemon get(PartyPosition p) { return get(p.getSlot()); }
    public void set(int slot, Pokemon pokemon) { slots.set(slot, pokemon); }
    public void set(PartyPosition p, Pokemon pokemon) { set(p.getSlot(), pokemon); }
    public int getPosition(UUID id) {
        for (int i = 0; i < slots.size(); i++) if (slots.get(i) != null && slots.get(i).getUuid().equals(id)) return i;
        return -1;
    }
    public Pokemon findByUUID(UUID id) { return get(getPosition(id)); }
}
