/*
 * Pairs a slot index with the Pokémon id selected there; -1 marks an unset slot.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.UUID;

public final class PcGroupSelectionEntry {
    public int sourceSlot = -1;
    public UUID pokemonId;

    public PcGroupSelectionEntry() {
    }

    public PcGroupSelectionEntry(int sourceSlot, UUID pokemonId) {
        this.sourceSlot = sourceSlot;
        this.pokemonId = pokemonId;
    }
}
