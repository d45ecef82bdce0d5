/*
 * Carries a single Pokémon UUID in a custom payload under the pc_organizer_protection_toggle id,
 * encoded by the shared PcOrganizerPayloadJson codec with 512 as its size argument.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerProtectionTogglePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PcOrganizerProtectionTogglePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_protection_toggle"));
    /**
     * Built by the same JSON codec helper as the other payloads here; only the class and the size
     * argument differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerProtectionTogglePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerProtectionTogglePayload.class, 512);

    public UUID pokemonId;

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
