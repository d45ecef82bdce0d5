// Stand-in for NeoForge's OnDatapackSyncEvent: data sent to one joining player, or to all (player null) after a reload (from the server's loader hook).
package net.neoforged.neoforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public class OnDatapackSyncEvent extends Event {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void dataPackReload(MinecraftServer server) { NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null)); }

            public void playerJoin(ServerPlayer player) { NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(player.getServer().getPlayerList(), player)); }
        });
    }

    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() { return playerList; }

    public ServerPlayer getPlayer() { return player; }
}
