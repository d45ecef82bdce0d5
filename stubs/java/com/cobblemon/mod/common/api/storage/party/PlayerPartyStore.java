// Stand-in for Cobblemon's PlayerPartyStore: a player's party of six; a Pokémon added to a full party goes to the player's PC.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerPartyStore extends PokemonStore<PartyPosition> {
    private final Pokemon[] slots = new Pokemon[6];

    public PlayerPartyStore(UUID playerUUID) { super(playerUUID); }

    public int size() { return slots.length; }

    public Pokemon get(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : null; }

    @Override
    public Pokemon get(PartyPosition position) { return get(position.getSlot()); }

    @Override
    protected void put(PartyPosition position, Pokemon pokemon) { slots[position.getSlot()] = pokemon; }

    @Override
    public boolean isValidPosition(PartyPosition position) { return position.getSlot() >= 0 && position.getSlot() < slots.length; }

    @Override
    public List<PartyPosition> positions() {
        List<PartyPosition> list = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) list.add(new PartyPosition(i));
        return list;
    }

    /** Gives the player the Pokémon: into the party, or the PC when the party is full; then POKEMON_GAINED. */
    @Override
    public boolean add(Pokemon pokemon) {
        pokemon.setOwnerUUID(getUuid());
        if (getFirstAvailablePosition() == null) return Cobblemon.INSTANCE.getStorage().getPC(getUuid()).add(pokemon);
        super.add(pokemon);
        CobblemonEvents.POKEMON_GAINED.post(new PokemonGainedEvent(getUuid(), pokemon));
        return true;
    }
}
