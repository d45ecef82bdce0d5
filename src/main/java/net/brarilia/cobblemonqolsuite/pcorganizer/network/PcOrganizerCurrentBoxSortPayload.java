/*
 * Sort request naming a criterion, direction, box index and scope, with a filter flag and query
 * and a list of locked boxes; by default it sorts by name, ascending, in the current box.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerCurrentBoxSortPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerCurrentBoxSortPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_organizer_current_box_sort"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerCurrentBoxSortPayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcOrganizerCurrentBoxSortPayload.class, 8_192);

    public String criterionId = "name";
    public boolean ascending = true;
    /**
     * -1 means no box index was set.
     */
    public int boxIndex = -1;

    /** Sort scope; defaults to "current_box". */
    public String scopeId = "current_box";
    /**
     * False by default, with filterQuery an empty string and lockedBoxes an empty list.
     */
    public boolean respectFilter;
    public String filterQuery = "";
    public List<Integer> lockedBoxes = new ArrayList<>();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
