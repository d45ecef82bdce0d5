/*
 * Wraps one PcOrganizerSearchQuery under the pc_organizer_search id, encoded by the shared JSON
 * codec with 8192 as its size argument; the matching reply payload carries a
 * PcOrganizerSearchResponse.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchQuery;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerSearchPayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerSearchPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_search"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerSearchPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerSearchPayload.class, 8192);

    /**
     * Defaults to a new empty query object, not null.
     */
    public PcOrganizerSearchQuery query = new PcOrganizerSearchQuery();

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
