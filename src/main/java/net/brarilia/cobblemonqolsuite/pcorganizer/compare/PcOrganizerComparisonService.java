/*
 * Builds a side-by-side comparison of two Pokémon in a player's PC by looking each one up through
 * the details service and packing both results into a response payload. When either lookup cannot
 * run or fails, the payload carries only a feedback translation key instead.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.compare;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerDetailsService;
import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerComparisonService {
    private PcOrganizerComparisonService() {
    }

    /**
     * A pair is usable only when both IDs are present and differ, so comparing a Pokémon with
     * itself is rejected.
     */
    public static boolean isValidPair(UUID leftPokemonId, UUID rightPokemonId) {
        return leftPokemonId != null && rightPokemonId != null && !leftPokemonId.equals(rightPokemonId);
    }

    public static PcOrganizerComparisonResponsePayload compare(ServerPlayer player, UUID leftPokemonId, UUID rightPokemonId) {
        PcOrganizerComparisonResponsePayload response = new PcOrganizerComparisonResponsePayload();
        if (player == null || !isValidPair(leftPokemonId, rightPokemonId)) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.compare.message.unavailable";
            return response;
        }

        PcOrganizerPokemonDetails left = PcOrganizerDetailsService.details(player, leftPokemonId);
        PcOrganizerPokemonDetails right = PcOrganizerDetailsService.details(player, rightPokemonId);
        // The details service leaves pokemonId null on each of its failure paths, so a null here
        // means that side was not found.
        if (left.pokemonId == null || right.pokemonId == null) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.compare.message.not_found";
            return response;
        }
        return new PcOrganizerComparisonResponsePayload(left, right);
    }
}
