/*
 * Reports whether one Pokémon, named by UUID, is protected, with a translation key for feedback.
 * It travels as a small JSON packet capped at 512 characters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerProtectionStatePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerProtectionStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_protection_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerProtectionStatePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerProtectionStatePayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    /**
     * Stays null unless set.
     */
    public UUID pokemonId;
    public boolean protectedPokemon;
    /**
     * Starts non-null, unlike pokemonId. A long key counts toward the 512-character cap.
     */
    public String feedbackTranslationKey = "";

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
