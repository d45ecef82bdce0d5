/*
 * Names a profile to copy by its UUID. It travels as a small JSON packet whose text is capped at
 * 512 characters, plenty for one UUID.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerDuplicateProfilePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerDuplicateProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_duplicate_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerDuplicateProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerDuplicateProfilePayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    /**
     * Has no default, so the receiver sees null whenever the sender never set it.
     */
    public UUID sourceProfileId;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
