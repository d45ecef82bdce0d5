/*
 * Holds a replaceable static sender, so tracker code can push a payload to a player without
 * depending on a networking layer. Until setServerSender is given a sender, sendToClient silently
 * drops every payload.
 */
package net.brarilia.cobblemonqolsuite.tracker.network;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class TrackerNetworkBridge {
    private static BiConsumer<ServerPlayer, CustomPacketPayload> serverSender = (player, payload) -> {
    };

    private TrackerNetworkBridge() {
    }

    public static void setServerSender(BiConsumer<ServerPlayer, CustomPacketPayload> sender) {
        // Null resets the sender to a no-op, so sendToClient never calls through a null reference.
        serverSender = sender == null ? (player, payload) -> {
        } : sender;
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        serverSender.accept(player, payload);
    }
}
