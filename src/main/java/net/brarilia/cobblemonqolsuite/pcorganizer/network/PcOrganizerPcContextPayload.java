/*
 * Sends the last viewed box number, a list of locked box numbers, and a request flag as a small
 * JSON packet capped at 512 characters. Long locked-box lists can push the JSON past that cap and
 * make encoding throw.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerPcContextPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerPcContextPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_pc_context"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerPcContextPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerPcContextPayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    /**
     * Starts at 1 rather than the int default of 0.
     */
    public int lastViewedBox = 1;
    public List<Integer> lockedBoxes = new ArrayList<>();
    /**
     * False unless set through the three-argument constructor or by direct assignment.
     */
    public boolean request;

    public PcOrganizerPcContextPayload() {
    }

    /**
     * Delegates with request set to false.
     */
    public PcOrganizerPcContextPayload(int lastViewedBox, List<Integer> lockedBoxes) {
        this(lastViewedBox, lockedBoxes, false);
    }

    public PcOrganizerPcContextPayload(int lastViewedBox, List<Integer> lockedBoxes, boolean request) {
        this.lastViewedBox = lastViewedBox;
        // Copies the caller's list, so later edits to it do not change this payload. Null becomes
        // an empty list.
        this.lockedBoxes = lockedBoxes == null ? new ArrayList<>() : new ArrayList<>(lockedBoxes);
        this.request = request;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
