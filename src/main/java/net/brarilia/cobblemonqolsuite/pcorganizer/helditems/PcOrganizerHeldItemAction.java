/*
 * Chooses whether a Pokémon click uses the cursor stack or takes the Pokémon's held item.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.helditems;

public enum PcOrganizerHeldItemAction {
    USE_CURSOR_ON_POKEMON,
    TAKE_FROM_POKEMON
}
