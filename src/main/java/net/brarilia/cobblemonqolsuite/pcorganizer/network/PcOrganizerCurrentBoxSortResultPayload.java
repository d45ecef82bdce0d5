/*
 * Wraps a sort result object for sending as JSON; its codec is given 512 * 1024, the same as the
 * comparison reply, while the sort request's codec is given 8_192.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortResult;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerCurrentBoxSortResultPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerCurrentBoxSortResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_organizer_current_box_sort_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerCurrentBoxSortResultPayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcOrganizerCurrentBoxSortResultPayload.class, 512 * 1024);

    /**
     * The no-arg constructor leaves this empty result in place.
     */
    public PcOrganizerCurrentBoxSortResult result = new PcOrganizerCurrentBoxSortResult();

    public PcOrganizerCurrentBoxSortResultPayload() {
    }

    public PcOrganizerCurrentBoxSortResultPayload(PcOrganizerCurrentBoxSortResult result) {
        // Unlike the comparison reply, a null result is stored as given rather than replaced.
        this.result = result;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
