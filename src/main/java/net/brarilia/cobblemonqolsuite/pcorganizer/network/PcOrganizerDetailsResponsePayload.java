/*
 * Wraps one PcOrganizerPokemonDetails object as a custom packet. The shared JSON codec turns it to
 * and from text under the state-sized length limit.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerDetailsResponsePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerDetailsResponsePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_details_response"));
    /**
     * Encoding throws once the JSON passes 524,288 characters, so oversized details fail when sent
     * rather than being cut short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerDetailsResponsePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerDetailsResponsePayload.class, PcOrganizerPayloadJson.STATE_CHARS);

    /**
     * Starts non-null, so a payload made with the no-argument constructor still encodes an empty
     * details object.
     */
    public PcOrganizerPokemonDetails details = new PcOrganizerPokemonDetails();

    public PcOrganizerDetailsResponsePayload() {
    }

    public PcOrganizerDetailsResponsePayload(PcOrganizerPokemonDetails details) {
        this.details = details;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
