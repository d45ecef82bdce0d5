/*
 * Request to delete the profile with the given id, JSON-encoded through the shared codec under the
 * pc_organizer_delete_profile type id.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerDeleteProfilePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerDeleteProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_delete_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerDeleteProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerDeleteProfilePayload.class, 512);

    public UUID profileId;
    /**
     * False by default, so a payload must set it explicitly to mark the deletion as confirmed.
     */
    public boolean confirmed;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
