/*
 * Records one Pokémon held in the party or PC: its routing info, its managed category, which
 * defaults to UNMANAGED, and whether the organizer manages it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class OrganizerTrackedPokemon {
    public RoutingPokemonInfo info = new RoutingPokemonInfo();
    public PcOrganizerCategory managedCategory = PcOrganizerCategory.UNMANAGED;
    public boolean organizerManaged;

    public OrganizerTrackedPokemon copy() {
        OrganizerTrackedPokemon copy = new OrganizerTrackedPokemon();
        // A null info turns into a fresh default info in the copy, so a copy never carries a null
        // info.
        copy.info = info == null ? new RoutingPokemonInfo() : info.copy();
        copy.managedCategory = managedCategory;
        copy.organizerManaged = organizerManaged;
        return copy;
    }
}
