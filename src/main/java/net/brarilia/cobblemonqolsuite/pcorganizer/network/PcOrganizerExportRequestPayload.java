/*
 * Wraps a PcOrganizerExportRequest as a custom packet, sent as JSON under the search-sized limit.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportRequest;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerExportRequestPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerExportRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_export_request"));
    /**
     * SEARCH_CHARS allows 8,192 characters, so the request's contents must stay small; anything
     * longer throws on encode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerExportRequestPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerExportRequestPayload.class, PcOrganizerPayloadJson.SEARCH_CHARS);

    /**
     * Starts non-null, so a freshly built payload already holds an empty request to fill in.
     */
    public PcOrganizerExportRequest request = new PcOrganizerExportRequest();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
