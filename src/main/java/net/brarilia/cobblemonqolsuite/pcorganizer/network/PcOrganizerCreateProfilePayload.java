/*
 * Request to create a profile from a base name, JSON-encoded through the shared codec under the
 * pc_organizer_create_profile type id.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerCreateProfilePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerCreateProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_create_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerCreateProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerCreateProfilePayload.class, 8_192);

    /**
     * Defaults to an empty string rather than null, so a payload with no name set still carries a
     * string.
     */
    public String baseName = "";

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
