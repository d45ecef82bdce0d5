/*
 * Request to move a group of selected Pokémon: source and destination box, a destination anchor
 * slot, the selection entries with their ids, target slots, and the locked boxes the sender
 * expects. Fields are public and encoded as JSON through the shared PcOrganizerPayloadJson codec;
 * -1 marks an unset box or slot.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupSelectionEntry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcGroupMovePayload implements CustomPacketPayload {
    public static final Type<PcGroupMovePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_group_move"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcGroupMovePayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcGroupMovePayload.class, 8_192);

    /**
     * The result payload carries a requestId field of the same type.
     */
    public UUID requestId;
    public int sourceBox = -1;
    public int destinationBox = -1;
    public int destinationAnchor = -1;
    public List<PcGroupSelectionEntry> selection = new ArrayList<>();
    public List<Integer> targetSlots = new ArrayList<>();
    public List<Integer> expectedLockedBoxes = new ArrayList<>();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
