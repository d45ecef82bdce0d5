/*
 * Wraps one PcOrganizerSearchResponse under the pc_organizer_search_response id. Its codec uses
 * 524288 as the size argument, the same as the state payload and the largest shown.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchResponse;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerSearchResponsePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerSearchResponsePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_search_response"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerSearchResponsePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerSearchResponsePayload.class, 524288);

    public PcOrganizerSearchResponse response = new PcOrganizerSearchResponse();

    /**
     * The no-argument constructor keeps the default empty response.
     */
    public PcOrganizerSearchResponsePayload() {}
    /**
     * Stores the given response as is, so passing null replaces the default with null.
     */
    public PcOrganizerSearchResponsePayload(PcOrganizerSearchResponse response) { this.response = response; }

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
