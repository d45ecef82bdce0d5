// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload id, and sending through the launcher's transport.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class ClientPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Set by the launcher: carries a payload to the server (encode, decode, ServerPlayNetworking.receive). */
    public static Consumer<CustomPacketPayload> transport;

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        if (!PayloadTypeRegistry.playC2S().isRegistered(payload.type().id())) throw new IllegalArgumentException("Payload type not registered for C2S: " + payload.type().id());
        if (transport == null) throw new IllegalStateException("Cannot send packets when not in game!");
        transport.accept(payload);
    }

    /** Called by the transport with a decoded server-to-client payload; runs its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        String shown = payload.toString();
        // Each received payload is printed to stderr, cut at 300 characters; Fabric API prints
        // nothing here.
        System.err.println("[payload] client received " + payload.type().id() + " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}
}
