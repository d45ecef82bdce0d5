/*
 * Has no fields, so its type id pc_organizer_request_state is the whole message; it still goes
 * through the shared JSON codec with 512 as its size argument.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerRequestStatePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerRequestStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_request_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerRequestStatePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerRequestStatePayload.class, 512);

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
