// Stand-in for Cobblemon's MoveSet: the up to four moves a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    private final Move[] moves = new Move[4];
    public final SimpleObservable<MoveSet> changes = new SimpleObservable<>();

    public List<Move> getMoves() {
        List<Move> list = new ArrayList<>();
        for (Move m : moves) if (m != null) list.add(m);
        return list;
    }


    public Move get(int index) { return moves[index]; }

    public void setMove(int index, Move move) {
        moves[index] = move;
        changes.emit(this);
    }

    public boolean add(Move move) {
        for (int i = 0; i < 4; i++) if (moves[i] == null) { setMove(i, move); return true; }
        return false;
    }


    public void clear() {
        java.util.Arrays.fill(moves, null);
        changes.emit(this);
    }
}
