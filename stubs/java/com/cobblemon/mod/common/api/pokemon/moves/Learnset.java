// Stand-in for Cobblemon's Learnset: the moves a form learns by level, from eggs and from TMs.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Learnset {
    private final Map<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();
    private final List<MoveTemplate> eggMoves = new ArrayList<>(), tmMoves = new ArrayList<>();

    public Map<Integer, List<MoveTemplate>> getLevelUpMoves() { return levelUpMoves; }

    public List<MoveTemplate> getEggMoves() { return eggMoves; }

    public List<MoveTemplate> getTmMoves() { return tmMoves; }

    public Set<MoveTemplate> getAllLegalMoves() {
        Set<MoveTemplate> all = new LinkedHashSet<>();
        levelUpMoves.values().forEach(all::addAll);
        all.addAll(eggMoves);
        all.addAll(tmMoves);
        return all;
    }

    /** Level-up moves up to the given level, in learn order. */
    public List<MoveTemplate> getLevelUpMovesUpTo(int level) {
        List<MoveTemplate> moves = new ArrayList<>();
        levelUpMoves.forEach((lvl, list) -> { if (lvl <= level) moves.addAll(list); });
        return moves;
    }
}
