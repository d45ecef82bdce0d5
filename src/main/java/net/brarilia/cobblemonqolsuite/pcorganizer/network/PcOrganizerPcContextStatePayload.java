/*
 * Carries the last viewed box, the locked box numbers and the protected Pokémon UUIDs as a JSON
 * packet under the state-sized limit. This limit is far larger than the one for the matching
 * context payload, so long UUID lists still fit.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerPcContextStatePayload implements CustomPacketPayload {
    public static final Type<PcOrganizerPcContextStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_pc_context_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerPcContextStatePayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerPcContextStatePayload.class, PcOrganizerPayloadJson.STATE_CHARS);

    public int lastViewedBox = 1;
    public List<Integer> lockedBoxes = new ArrayList<>();
    /**
     * Starts as an empty mutable list rather than null.
     */
    public List<UUID> protectedPokemonIds = new ArrayList<>();

    public PcOrganizerPcContextStatePayload() {
    }

    public PcOrganizerPcContextStatePayload(int lastViewedBox, List<Integer> lockedBoxes) {
        // Passes List.of(), which is immutable. The main constructor copies it into an ArrayList,
        // so the field stays mutable.
        this(lastViewedBox, lockedBoxes, List.of());
    }

    /**
     * Each list argument is copied into a new ArrayList, and null becomes empty. The payload
     * therefore never shares or holds a null list.
     */
    public PcOrganizerPcContextStatePayload(int lastViewedBox, List<Integer> lockedBoxes, List<UUID> protectedPokemonIds) {
        this.lastViewedBox = lastViewedBox;
        this.lockedBoxes = lockedBoxes == null ? new ArrayList<>() : new ArrayList<>(lockedBoxes);
        this.protectedPokemonIds = protectedPokemonIds == null ? new ArrayList<>() : new ArrayList<>(protectedPokemonIds);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
