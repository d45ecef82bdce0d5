// Stand-in for Cobblemon's PokedexManager: a player's Pokédex knowledge per species on the server; it only rises, and each rise is sent to the client.
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;

public class PokedexManager {
    /** Called after each rise with the player and the knowledge; the client side of the host sets it. */
    public static BiConsumer<UUID, Map<ResourceLocation, PokedexEntryProgress>> SYNC = (player, knowledge) -> {};
    private final UUID uuid;
    private final Map<ResourceLocation, PokedexEntryProgress> knowledge = new HashMap<>();

    public PokedexManager(UUID uuid) { this.uuid = uuid; }

    /** The species becomes known at least this well (SEEN in a wild battle, OWNED once gained); it is never lowered. */
    public void raise(ResourceLocation species, PokedexEntryProgress progress) {
        if (knowledge.getOrDefault(species, PokedexEntryProgress.UNREGISTERED).compareTo(progress) >= 0) return;
        knowledge.put(species, progress);
        SYNC.accept(uuid, knowledge);
    }
}
