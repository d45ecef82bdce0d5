/*
 * Accessor that yields the Pokemon currently selected in a summary screen.
 */
package net.brarilia.cobblemonqolsuite.client.moves;

import com.cobblemon.mod.common.pokemon.Pokemon;

public interface SummaryMoveSwapAccess {
    Pokemon cqs$getSelectedPokemon();
}
