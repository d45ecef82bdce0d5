/*
 * Holds organizer bookkeeping for one Pokémon: its UUID, a category that starts as UNMANAGED, and
 * a flag saying whether the organizer manages it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class ManagedPokemonState {
    public UUID pokemonId;
    public PcOrganizerCategory category = PcOrganizerCategory.UNMANAGED;
    public boolean organizerManaged;

    /**
     * OrganizerRoutingState.copy uses this, so a copied state can change its entries without
     * affecting the original.
     */
    public ManagedPokemonState copy() {
        ManagedPokemonState copy = new ManagedPokemonState();
        copy.pokemonId = pokemonId;
        copy.category = category;
        copy.organizerManaged = organizerManaged;
        return copy;
    }
}
