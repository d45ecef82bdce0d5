// Stand-in for Fabric API's ServerPlayNetworking: server receivers by payload id, and sending through the launcher's transport.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Set by the launcher: carries a payload to the given player's client (encode, decode, ClientPlayNetworking.receive). */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> transport;

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!PayloadTypeRegistry.playS2C().isRegistered(payload.type().id())) throw new IllegalArgumentException("Payload type not registered for S2C: " + payload.type().id());
        if (transport == null) throw new IllegalStateException("No connection to send " + payload.type().id());
        transport.accept(player, payload);
    }

    /** Called by the transport with a decoded client-to-server payload; runs its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(ServerPlayer player) {}
}
