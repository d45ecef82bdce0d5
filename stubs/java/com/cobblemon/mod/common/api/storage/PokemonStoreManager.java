// Stand-in for Cobblemon's PokemonStoreManager: one party and one PC (30 boxes) per player UUID, created on first use.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public class PokemonStoreManager {
    /**
     * Held only in memory here; Cobblemon loads and saves player stores with the world.
     */
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();
    private final Map<UUID, PCStore> pcs = new ConcurrentHashMap<>();

    public PlayerPartyStore getParty(UUID playerId) { return parties.computeIfAbsent(playerId, PlayerPartyStore::new); }

    public PlayerPartyStore getParty(ServerPlayer player) { return getParty(player.getUUID()); }

    public PCStore getPC(UUID playerId) { return pcs.computeIfAbsent(playerId, id -> new PCStore(id, 30)); }

    public PCStore getPC(ServerPlayer player) { return getPC(player.getUUID()); }
}
