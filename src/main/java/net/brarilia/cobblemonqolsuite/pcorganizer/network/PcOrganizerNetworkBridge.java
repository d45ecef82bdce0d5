/*
 * Routes outgoing payloads through two swappable static senders, one client-to-server and one
 * server-to-client. The senders are installed by setter calls. Until then, and after a null is
 * set, sends do nothing.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Loader-neutral hook for sending payloads; the actual senders are installed from outside and default to no-ops. */
public final class PcOrganizerNetworkBridge {
    private PcOrganizerNetworkBridge() {
    }

    /**
     * This no-op default drops any payload sent before a real sender is installed, without error.
     */
    private static Consumer<CustomPacketPayload> clientSender = payload -> {
    };
    private static BiConsumer<ServerPlayer, CustomPacketPayload> serverSender = (player, payload) -> {
    };

    /**
     * Passing null restores the no-op rather than storing null, so sendToServer never dereferences
     * a null sender.
     */
    public static void setClientSender(Consumer<CustomPacketPayload> sender) {
        clientSender = sender == null ? payload -> {
        } : sender;
    }

    /**
     * Null likewise falls back to a no-op two-argument sender.
     */
    public static void setServerSender(BiConsumer<ServerPlayer, CustomPacketPayload> sender) {
        serverSender = sender == null ? (player, payload) -> {
        } : sender;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        clientSender.accept(payload);
    }

    /**
     * Hands the target player and payload to whatever server sender is currently installed.
     */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        serverSender.accept(player, payload);
    }
}
