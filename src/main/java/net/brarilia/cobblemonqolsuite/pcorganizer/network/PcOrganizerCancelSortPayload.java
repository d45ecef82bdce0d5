/*
 * Request carrying only the id of a sort preview to cancel, encoded as JSON by the shared codec
 * under the pc_organizer_cancel_sort type id.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerCancelSortPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerCancelSortPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_organizer_cancel_sort"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerCancelSortPayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcOrganizerCancelSortPayload.class, 512);

    /**
     * Same field as in the confirm payload, so one preview id can be either confirmed or
     * cancelled.
     */
    public UUID previewId;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
