// Stand-in for Cobblemon's ClientPokedexManager: the player's Pokédex knowledge per species, as synced to the client.
package com.cobblemon.mod.common.client.pokedex;

import java.util.HashMap;
import java.util.Map;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import net.minecraft.resources.ResourceLocation;

public class ClientPokedexManager {
    private final Map<ResourceLocation, PokedexEntryProgress> knowledge = new HashMap<>();

    public PokedexEntryProgress getHighestKnowledgeForSpecies(ResourceLocation species) { return knowledge.getOrDefault(species, PokedexEntryProgress.UNREGISTERED); }

    // What the server's Pokédex sync does: the client's copy takes the server's knowledge.
    public void sync(Map<ResourceLocation, PokedexEntryProgress> server) { knowledge.putAll(server); }
}
