/*
 * Request carrying a single Pokémon id, JSON-encoded through the shared codec under the
 * pc_organizer_details type id; the comparison payload carries two such ids.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerDetailsPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerDetailsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_details"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerDetailsPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerDetailsPayload.class, 512);

    /**
     * No default is given, so it is null until set.
     */
    public UUID pokemonId;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
