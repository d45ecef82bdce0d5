/*
 * Describes one planned move for a Pokémon: its routing info, the intended and final categories,
 * the destination kind, the placement kind and a target PC slot. The defaults are UNMANAGED,
 * CURRENT and NONE, and targetPcSlot stays null unless it is set.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class OrganizerPlannedMove {
    public RoutingPokemonInfo pokemon = new RoutingPokemonInfo();
    public PcOrganizerCategory intendedCategory = PcOrganizerCategory.UNMANAGED;
    public PcOrganizerCategory finalCategory = PcOrganizerCategory.UNMANAGED;
    public OrganizerDestinationType destinationType = OrganizerDestinationType.CURRENT;
    public OrganizerPlacementType placementType = OrganizerPlacementType.NONE;
    public OrganizerPcSlot targetPcSlot;
}
