/*
 * Remembers one search: an id random per instance, the query, and every matching id in sorted
 * order.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PcOrganizerSearchSession {
    public UUID sessionId = UUID.randomUUID();
    public PcOrganizerSearchQuery query = new PcOrganizerSearchQuery();
    public List<UUID> matchingPokemonIds = new ArrayList<>();
}
