/*
 * Holds one player's PC contents at a point in time: the capacity, the Pokémon views sorted by box
 * then slot, and the build time in epoch milliseconds.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;

public final class PcOrganizerPcSnapshot {
    public UUID playerId;
    public PcCapacity capacity = new PcCapacity();
    public List<PcOrganizerPcPokemonView> pokemon = new ArrayList<>();
    public long builtAt;

    /**
     * Linear search by Pokémon UUID that skips null entries. It returns null for a null ID or when
     * no view matches.
     */
    public PcOrganizerPcPokemonView findById(UUID pokemonId) {
        if (pokemonId == null) {
            return null;
        }
        for (final PcOrganizerPcPokemonView view : pokemon) {
            if (view != null && pokemonId.equals(view.pokemonId)) {
                return view;
            }
        }
        return null;
    }
}
