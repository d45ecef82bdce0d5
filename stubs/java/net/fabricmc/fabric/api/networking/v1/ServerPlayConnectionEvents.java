// Stand-in for Fabric API's ServerPlayConnectionEvents: a player's join and disconnect, fired from the server's loader hooks.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(ls -> (handler, sender, server) -> ls.forEach(l -> l.onPlayReady(handler, sender, server)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (handler, server) -> ls.forEach(l -> l.onPlayDisconnect(handler, server)));

    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            // Join listeners get an empty PacketSender here, while Fabric API hands them one that
            // can send packets to the player.
            public void playerJoin(ServerPlayer player) { JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, player.getServer()); }

            public void playerLeave(ServerPlayer player) { DISCONNECT.invoker().onPlayDisconnect(player.connection, player.getServer()); }
        });
    }

    private ServerPlayConnectionEvents() {}

    public interface Join { void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server); }

    public interface Disconnect { void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server); }
}
