// Stand-in for Cobblemon's PokemonInteractionGUICreationEvent: the interaction wheel of a Pokémon is being built; subscribers add options.
package com.cobblemon.mod.common.api.events.pokemon.interaction;

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PokemonInteractionGUICreationEvent {
    private final UUID pokemonID;
    private final Map<Orientation, InteractWheelOption> options;

    public PokemonInteractionGUICreationEvent(UUID pokemonID, Map<Orientation, InteractWheelOption> options) {
        this.pokemonID = pokemonID;
        this.options = new LinkedHashMap<>(options);
    }

    public UUID getPokemonID() { return pokemonID; }

    public Map<Orientation, InteractWheelOption> getOptions() { return options; }

    public void addOption(Orientation orientation, InteractWheelOption option) { options.put(orientation, option); }
}
