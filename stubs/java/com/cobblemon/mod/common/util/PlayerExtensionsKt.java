// Stand-in for Cobblemon's PlayerExtensionsKt: player lookups and a player's party and PC.
package com.cobblemon.mod.common.util;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerExtensionsKt {
    private PlayerExtensionsKt() {}

    /** The online player with this UUID, or null. */
    public static ServerPlayer getPlayer(UUID uuid) {
        MinecraftServer server = Cobblemon.INSTANCE.getServer();
        return server == null || uuid == null ? null : server.getPlayerList().getPlayer(uuid);
    }

    public static PlayerPartyStore party(ServerPlayer player) { return Cobblemon.INSTANCE.getStorage().getParty(player); }

    public static PCStore pc(ServerPlayer player) { return Cobblemon.INSTANCE.getStorage().getPC(player); }
}
