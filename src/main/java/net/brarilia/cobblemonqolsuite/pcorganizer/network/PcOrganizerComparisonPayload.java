/*
 * Holds a left and a right Pokémon id; the response payload mirrors this with left and right
 * details objects.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client request to compare two Pokémon by id. */
public final class PcOrganizerComparisonPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerComparisonPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_comparison"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerComparisonPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerComparisonPayload.class, 512);

    /**
     * Neither id has a default, so both are null until set.
     */
    public UUID leftPokemonId;
    public UUID rightPokemonId;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
