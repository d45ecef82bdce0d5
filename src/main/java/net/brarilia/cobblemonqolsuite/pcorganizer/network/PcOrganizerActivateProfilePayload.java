/*
 * Request carrying only the id of the profile to activate, encoded as JSON by the shared
 * PcOrganizerPayloadJson codec and registered under the pc_organizer_activate_profile type id;
 * profileId stays null until set.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerActivateProfilePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerActivateProfilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_activate_profile"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerActivateProfilePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerActivateProfilePayload.class, 512);

    public UUID profileId;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
