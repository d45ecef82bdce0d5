// Stand-in for Cobblemon's LevelRequirement: the Pokémon's level lies within [minLevel, maxLevel].
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class LevelRequirement implements Requirement {
    private int minLevel = 1;
    private int maxLevel = Integer.MAX_VALUE;

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getLevel() >= minLevel && pokemon.getLevel() <= maxLevel;
    }
}
