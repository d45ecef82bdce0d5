/*
 * Identifies a held-item session by UUID in a small JSON packet capped at 512 characters; the
 * session ID is its only field.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerHeldReturnCursorPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerHeldReturnCursorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_held_return_cursor"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerHeldReturnCursorPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerHeldReturnCursorPayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    /**
     * Stays null if the sender never assigns it.
     */
    public UUID sessionId;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
