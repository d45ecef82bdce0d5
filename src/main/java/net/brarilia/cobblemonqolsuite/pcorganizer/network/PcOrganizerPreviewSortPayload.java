/*
 * Sends a profile ID, the revision the sender expects, and a list of locked boxes as JSON limited
 * to 8,192 characters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerPreviewSortPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerPreviewSortPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_preview_sort"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerPreviewSortPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerPreviewSortPayload.class, PcOrganizerPayloadJson.SEARCH_CHARS);

    /**
     * Stays null unless set.
     */
    public UUID profileId;
    /**
     * Reads as 0 if unset, and the list below starts empty.
     */
    public long expectedRevision;
    public List<Integer> lockedBoxes = new ArrayList<>();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
