// Stand-in for Cobblemon's UseMoveRequirement: needs a move used an amount of times; the host tracks no such progress, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class UseMoveRequirement implements Requirement {
    private MoveTemplate move;
    private int amount;

    public MoveTemplate getMove() {
        return move;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
