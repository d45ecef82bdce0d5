/*
 * Tracks where Pokémon sit: party entries keyed by index, PC entries keyed by slot, and organizer
 * state keyed by UUID. It also holds the numbers of locked boxes and a party capacity, which
 * defaults to 6.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OrganizerRoutingState {
    public int partyCapacity = 6;
    public Map<Integer, OrganizerTrackedPokemon> partyPokemon = new HashMap<>();
    public Map<OrganizerPcSlot, OrganizerTrackedPokemon> pcPokemon = new HashMap<>();
    public Map<UUID, ManagedPokemonState> managedPokemon = new HashMap<>();
    public Set<Integer> lockedBoxes = new HashSet<>();

    /**
     * This counts map entries rather than looking at the highest index, so gaps in the party keys
     * don't matter.
     */
    public boolean hasPartySpace() {
        return partyPokemon.size() < partyCapacity;
    }

    /**
     * This is a deep copy: every tracked entry and managed state is copied and the lock set is
     * new. The slot keys are records and are reused as they are.
     */
    public OrganizerRoutingState copy() {
        OrganizerRoutingState copy = new OrganizerRoutingState();
        copy.partyCapacity = partyCapacity;
        for (Map.Entry<Integer, OrganizerTrackedPokemon> entry : partyPokemon.entrySet()) {
            copy.partyPokemon.put(entry.getKey(), entry.getValue().copy());
        }
        for (Map.Entry<OrganizerPcSlot, OrganizerTrackedPokemon> entry : pcPokemon.entrySet()) {
            copy.pcPokemon.put(entry.getKey(), entry.getValue().copy());
        }
        for (Map.Entry<UUID, ManagedPokemonState> entry : managedPokemon.entrySet()) {
            copy.managedPokemon.put(entry.getKey(), entry.getValue().copy());
        }
        copy.lockedBoxes.addAll(lockedBoxes);
        return copy;
    }
}
