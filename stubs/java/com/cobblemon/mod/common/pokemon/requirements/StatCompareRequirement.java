// Stand-in for Cobblemon's StatCompareRequirement: the Pokémon's highStat is greater than its lowStat.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class StatCompareRequirement implements Requirement {
    private String highStat;
    private String lowStat;

    public String getHighStat() {
        return highStat;
    }

    public String getLowStat() {
        return lowStat;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getStat(Stats.valueOf(highStat.toUpperCase())) > pokemon.getStat(Stats.valueOf(lowStat.toUpperCase()));
    }
}
