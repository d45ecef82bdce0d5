/*
 * Asks to rename one profile, naming it by UUID and carrying the new name, under the
 * pc_organizer_rename_profile id, through the shared JSON codec with 8192 as its size argument.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerRenameProfilePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerRenameProfilePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_rename_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerRenameProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerRenameProfilePayload.class, 8192);

    public UUID profileId;
    /**
     * Starts as an empty string rather than null, so an unset name reads as empty.
     */
    public String newName = "";

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
