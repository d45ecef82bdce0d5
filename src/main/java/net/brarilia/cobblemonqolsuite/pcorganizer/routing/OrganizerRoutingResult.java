/*
 * Bundles the outcome of routing one Pokémon: the incoming move, any displaced moves, the alerts,
 * and a flag for when no destination was found.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.ArrayList;
import java.util.List;

public final class OrganizerRoutingResult {
    public OrganizerPlannedMove incomingMove = new OrganizerPlannedMove();
    public List<OrganizerPlannedMove> displacedMoves = new ArrayList<>();
    public List<OrganizerAlert> alerts = new ArrayList<>();
    public boolean noDestinationAvailable;
}
