/*
 * Describes one held-item action on a Pokémon in a box slot, tied to a held-item session and an
 * expected version. All of this is sent as a small JSON packet limited to 512 characters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemAction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerHeldPokemonActionPayload implements CustomPacketPayload {
    public static final Type<PcOrganizerHeldPokemonActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pc_organizer_held_pokemon_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PcOrganizerHeldPokemonActionPayload> STREAM_CODEC = PcOrganizerPayloadJson.codec(PcOrganizerHeldPokemonActionPayload.class, PcOrganizerPayloadJson.SMALL_ACTION_CHARS);

    public UUID sessionId;
    public int expectedVersion;
    /**
     * Together with slot and pokemonId, this locates the Pokémon the action applies to.
     */
    public int box;
    public int slot;
    public UUID pokemonId;
    /**
     * Preset to USE_CURSOR_ON_POKEMON, so a payload that never sets an action, or JSON without the
     * field, carries that action.
     */
    public PcOrganizerHeldItemAction action = PcOrganizerHeldItemAction.USE_CURSOR_ON_POKEMON;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
