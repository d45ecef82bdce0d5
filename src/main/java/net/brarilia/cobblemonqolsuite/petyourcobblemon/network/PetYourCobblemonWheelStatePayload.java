/*
 * Server-to-client update giving the remaining pet cooldown for one Pokémon entity. The codec
 * writes the UUID and then the cooldown as a variable-length long, and reads them back in the same
 * order. The client wheel turns this value into a local deadline and treats 0 as no cooldown.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PetYourCobblemonWheelStatePayload implements CustomPacketPayload {
    public static final Type<PetYourCobblemonWheelStatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pet_your_cobblemon_wheel_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PetYourCobblemonWheelStatePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                        buffer.writeUUID(payload.pokemonEntityId);
                        buffer.writeVarLong(payload.remainingCooldownMillis);
                    },
                    buffer -> new PetYourCobblemonWheelStatePayload(buffer.readUUID(), buffer.readVarLong())
            );

    public final UUID pokemonEntityId;
    public final long remainingCooldownMillis;

    public PetYourCobblemonWheelStatePayload(UUID pokemonEntityId, long remainingCooldownMillis) {
        this.pokemonEntityId = pokemonEntityId;
        // Negative input is clamped to 0 here and again on decode, so neither the field nor the
        // wire value is ever negative; for example, -300 becomes 0, which clears the client's
        // cooldown.
        this.remainingCooldownMillis = Math.max(0L, remainingCooldownMillis);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
