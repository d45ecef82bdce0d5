/*
 * Holds the functions that send payloads from client to server and from server to client, so
 * feature code can send without touching a networking API directly. Both start as no-ops, and
 * passing null to a setter restores the no-op, so any send made before a sender is installed is
 * silently dropped.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PetYourCobblemonNetworkBridge {
    private static Consumer<CustomPacketPayload> clientSender = payload -> {
    };
    private static BiConsumer<ServerPlayer, CustomPacketPayload> serverSender = (player, payload) -> {
    };

    private PetYourCobblemonNetworkBridge() {
    }

    public static void setClientSender(Consumer<CustomPacketPayload> sender) {
        clientSender = sender == null ? payload -> {
        } : sender;
    }

    public static void setServerSender(BiConsumer<ServerPlayer, CustomPacketPayload> sender) {
        serverSender = sender == null ? (player, payload) -> {
        } : sender;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        clientSender.accept(payload);
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        serverSender.accept(player, payload);
    }
}
