// Stand-in for NeoForge's PacketDistributor: sends registered payloads through the launcher's transports.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        if (!NetworkRegistry.TO_SERVER.isRegistered(payload.type().id())) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the server");
        if (NetworkRegistry.toServer == null) throw new IllegalStateException("Not connected to a server");
        NetworkRegistry.toServer.accept(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (!NetworkRegistry.TO_CLIENT.isRegistered(payload.type().id())) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the client");
        if (NetworkRegistry.toClient == null) throw new IllegalStateException("No connection to " + player);
        NetworkRegistry.toClient.accept(player, payload);
    }
}
