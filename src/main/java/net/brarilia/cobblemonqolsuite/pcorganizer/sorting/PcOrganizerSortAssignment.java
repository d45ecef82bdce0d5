/*
 * Mutable record of one planned move. It holds the Pokémon's routing info and display name, its
 * source and target slots, the category it was meant for and the one it actually landed in, and
 * how it was placed. Every field except the two slots starts with a non-null default; the slots
 * start as null.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPcSlot;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPlacementType;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;

public final class PcOrganizerSortAssignment {
    public RoutingPokemonInfo info = new RoutingPokemonInfo();
    public String displayName = "";
    public OrganizerPcSlot sourceSlot;
    public OrganizerPcSlot targetSlot;
    public PcOrganizerCategory intendedCategory = PcOrganizerCategory.UNMANAGED;
    public PcOrganizerCategory finalCategory = PcOrganizerCategory.UNMANAGED;
    public OrganizerPlacementType placementType = OrganizerPlacementType.CATEGORY;
}
