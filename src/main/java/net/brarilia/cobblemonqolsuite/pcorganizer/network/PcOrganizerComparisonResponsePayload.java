/*
 * Reply holding full details for two Pokémon plus a translation key for feedback text; its codec
 * is given 512 * 1024, where the request payload's codec is given 512.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerComparisonResponsePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerComparisonResponsePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_comparison_response"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerComparisonResponsePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerComparisonResponsePayload.class, 512 * 1024);

    /**
     * Starts as empty details, so a payload made by the no-arg constructor still has both sides.
     */
    public PcOrganizerPokemonDetails left = new PcOrganizerPokemonDetails();
    public PcOrganizerPokemonDetails right = new PcOrganizerPokemonDetails();
    public String feedbackTranslationKey = "";

    public PcOrganizerComparisonResponsePayload() {
    }

    /**
     * Substitutes empty details for null arguments, so left and right are never null afterwards;
     * the feedback key stays empty.
     */
    public PcOrganizerComparisonResponsePayload(PcOrganizerPokemonDetails left, PcOrganizerPokemonDetails right) {
        this.left = left == null ? new PcOrganizerPokemonDetails() : left;
        this.right = right == null ? new PcOrganizerPokemonDetails() : right;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
