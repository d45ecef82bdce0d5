/*
 * Client-to-server request to pet one Pokémon, carrying only its entity UUID. The codec writes and
 * reads that single UUID, and TYPE supplies the channel id that pairs this payload with its
 * handler.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PetYourCobblemonWheelPayload implements CustomPacketPayload {
    public static final Type<PetYourCobblemonWheelPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pet_your_cobblemon_wheel"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PetYourCobblemonWheelPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> buffer.writeUUID(payload.pokemonEntityId),
                    buffer -> new PetYourCobblemonWheelPayload(buffer.readUUID())
            );

    /**
     * Set on the client from the interaction event's Pokémon id.
     */
    public final UUID pokemonEntityId;

    public PetYourCobblemonWheelPayload(UUID pokemonEntityId) {
        this.pokemonEntityId = pokemonEntityId;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
