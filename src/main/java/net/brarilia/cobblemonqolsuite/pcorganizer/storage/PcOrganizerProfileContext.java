/*
 * Mutable holder for one player's organizer state: the active profile, its resolved form, species
 * data and managed states keyed by Pokémon UUID.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.ManagedPokemonState;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;

public final class PcOrganizerProfileContext {
    public UUID playerId;
    public PcOrganizerProfile activeProfile;
    /**
     * The category inspector reads the allocation plan and the living dex layout from this; when
     * it is null, every Pokémon is UNMANAGED.
     */
    public PcOrganizerResolvedProfile resolvedProfile;
    public List<LivingDexSpeciesData> speciesData = new ArrayList<>();
    public Map<UUID, ManagedPokemonState> managedStates = new HashMap<>();
}
