// Stand-in for Cobblemon's CobblemonNetwork: sends Cobblemon packets through the client connection; the server side runs the registered handler.
package com.cobblemon.mod.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class CobblemonNetwork {
    // Server-side handlers by packet class; the launcher calls handleServer for each Cobblemon packet it receives.
    public static final Map<Class<?>, BiConsumer<NetworkPacket, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    private CobblemonNetwork() {}

    public static void sendToServer(NetworkPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getConnection() != null) mc.getConnection().send(packet);
    }

    public static void handleServer(NetworkPacket packet, ServerPlayer player) {
        BiConsumer<NetworkPacket, ServerPlayer> h = SERVER_HANDLERS.get(packet.getClass());
        if (h != null) h.accept(packet, player);
    }
}
