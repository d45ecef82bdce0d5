// Stand-in for Cobblemon's PCLinkManager: the PC a player is currently using through a PC block (none unless linked).
package com.cobblemon.mod.common.api.storage.pc.link;

import com.cobblemon.mod.common.api.storage.pc.PCStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class PCLinkManager {
    public static final PCLinkManager INSTANCE = new PCLinkManager();
    private final Map<UUID, PCStore> links = new ConcurrentHashMap<>();

    private PCLinkManager() {}

    public PCStore getPC(ServerPlayer player) { return links.get(player.getUUID()); }

    public void addLink(UUID playerId, PCStore pc) { links.put(playerId, pc); }
}
