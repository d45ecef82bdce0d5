/*
 * Reply to a group move: the request id it answers, a success flag, a status, and counts of moved
 * Pokémon and occupied destinations, encoded as JSON through the shared codec.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupMoveStatus;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcGroupMoveResultPayload implements CustomPacketPayload {
    public static final Type<PcGroupMoveResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite", "pc_group_move_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcGroupMoveResultPayload> STREAM_CODEC =
            PcOrganizerPayloadJson.codec(PcGroupMoveResultPayload.class, 8_192);

    public UUID requestId;
    public boolean success;
    /**
     * Defaults to INTERNAL_ERROR, so a payload whose status is never set reports an error.
     */
    public PcGroupMoveStatus status = PcGroupMoveStatus.INTERNAL_ERROR;
    public int movedPokemonCount;
    public int occupiedDestinations;

    /**
     * Builds a reply with only id and status filled in; success stays false and both counts stay
     * 0, and a null status falls back to INTERNAL_ERROR.
     */
    public static PcGroupMoveResultPayload of(UUID requestId, PcGroupMoveStatus status) {
        PcGroupMoveResultPayload result = new PcGroupMoveResultPayload();
        result.requestId = requestId;
        result.status = status == null ? PcGroupMoveStatus.INTERNAL_ERROR : status;
        return result;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
