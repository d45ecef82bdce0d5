/*
 * Sends a full profile with its UUID and an expected revision under the pc_organizer_save_profile
 * id, using the shared JSON codec with 131072 as its size argument. That is larger than the
 * rename, search and toggle payloads.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerSaveProfilePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerSaveProfilePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_save_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerSaveProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerSaveProfilePayload.class, 131072);

    public UUID profileId;
    /**
     * Defaults to 0 when the sender does not set it.
     */
    public long expectedRevision;
    /**
     * Starts as a fresh profile object rather than null.
     */
    public PcOrganizerProfile profile = new PcOrganizerProfile();

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
