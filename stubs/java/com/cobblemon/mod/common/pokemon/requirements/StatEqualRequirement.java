// Stand-in for Cobblemon's StatEqualRequirement: two of the Pokémon's stats are equal.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class StatEqualRequirement implements Requirement {
    private String statOne;
    private String statTwo;

    public String getStatOne() {
        return statOne;
    }

    public String getStatTwo() {
        return statTwo;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getStat(Stats.valueOf(statOne.toUpperCase())) == pokemon.getStat(Stats.valueOf(statTwo.toUpperCase()));
    }
}
