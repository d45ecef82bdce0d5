// Stand-in for Cobblemon's PCStore: a player's PC of boxes of 30 slots.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;

public class PCStore extends PokemonStore<PCPosition> {
    private final List<PCBox> boxes = new ArrayList<>();

    public PCStore(UUID uuid, int boxCount) {
        super(uuid);
        resize(boxCount);
    }

    public List<PCBox> getBoxes() { return boxes; }

    public void resize(int boxCount) {
        while (boxes.size() < boxCount) boxes.add(new PCBox(this));
        changed();
    }

    public SimpleObservable<Unit> getPcChangeObservable() { return getAnyChangeObservable(); }

    @Override
    public Pokemon get(PCPosition position) { return isValidPosition(position) ? boxes.get(position.getBox()).slots[position.getSlot()] : null; }

    @Override
    protected void put(PCPosition position, Pokemon pokemon) { boxes.get(position.getBox()).slots[position.getSlot()] = pokemon; }

    @Override
    public boolean isValidPosition(PCPosition position) {
        return position.getBox() >= 0 && position.getBox() < boxes.size() && position.getSlot() >= 0 && position.getSlot() < PCBox.POKEMON_PER_BOX;
    }

    @Override
    public List<PCPosition> positions() {
        List<PCPosition> list = new ArrayList<>();
        for (int b = 0; b < boxes.size(); b++) for (int s = 0; s < PCBox.POKEMON_PER_BOX; s++) list.add(new PCPosition(b, s));
        return list;
    }

    /** Puts the Pokémon in the first free slot of the PC, then posts POKEMON_GAINED. */
    @Override
    public boolean add(Pokemon pokemon) {
        pokemon.setOwnerUUID(getUuid());
        if (!super.add(pokemon)) return false;
        CobblemonEvents.POKEMON_GAINED.post(new PokemonGainedEvent(getUuid(), pokemon));
        return true;
    }
}
