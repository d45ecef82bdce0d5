// Stand-in for NeoForge's NetworkRegistry: per direction, each payload id's codec and handler; the launcher's transports carry payloads between them.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public static final NetworkRegistry TO_SERVER = new NetworkRegistry(), TO_CLIENT = new NetworkRegistry();
    /** Set by the launcher: carry a payload to a player's client (encode, decode, TO_CLIENT.receive) and to the server (TO_SERVER.receive). */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> toClient;
    public static Consumer<CustomPacketPayload> toServer;

    private record Entry(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec, IPayloadHandler<CustomPacketPayload> handler) {}

    private final Map<ResourceLocation, Entry> entries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Entry entry = new Entry((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec, (IPayloadHandler<CustomPacketPayload>) handler);
        if (entries.putIfAbsent(type.id(), entry) != null) throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    private Entry entry(CustomPacketPayload payload) {
        Entry entry = entries.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        return entry;
    }

    public boolean isRegistered(ResourceLocation id) { return entries.containsKey(id); }

    /** Encodes the payload with its codec into buf and decodes it back, as the wire does. */
    public CustomPacketPayload transfer(CustomPacketPayload payload, RegistryFriendlyByteBuf buf) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = entry(payload).codec();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    /** Runs the payload's handler on the receiving side: the server's player, or on the client its local player. */
    public void receive(ServerPlayer sender, CustomPacketPayload payload) {
        Player player = sender != null ? sender : Minecraft.getInstance().player;
        entry(payload).handler().handle(payload, () -> player);
    }
}
