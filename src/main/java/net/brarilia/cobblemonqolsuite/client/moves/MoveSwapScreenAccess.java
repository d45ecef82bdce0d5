/*
 * Accessor for clearing and counting a move swap screen's entries.
 */
package net.brarilia.cobblemonqolsuite.client.moves;

public interface MoveSwapScreenAccess {
    void cqs$clearMoveEntries();

    int cqs$getMoveEntryCount();
}
