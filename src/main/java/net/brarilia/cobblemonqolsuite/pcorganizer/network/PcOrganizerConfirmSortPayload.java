/*
 * Request carrying only the id of a sort preview to confirm, JSON-encoded by the shared codec
 * under the pc_organizer_confirm_sort type id; previewId is null until set.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerConfirmSortPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerConfirmSortPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_organizer_confirm_sort"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerConfirmSortPayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcOrganizerConfirmSortPayload.class, 512);

    /**
     * Matches the field in the cancel payload, so either request can refer to the same preview.
     */
    public UUID previewId;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
