/*
 * Mutable holder for a Pokémon being considered for sorting, carrying its routing info, display
 * name and current slot; sourceSlot stays null until it is set.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPcSlot;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;

public final class PcOrganizerSortCandidate {
    public RoutingPokemonInfo info = new RoutingPokemonInfo();
    public String displayName = "";
    public OrganizerPcSlot sourceSlot;
}
