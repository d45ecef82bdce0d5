// Stand-in for Cobblemon's AnyRequirement: met when any of its possibilities is met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;

public class AnyRequirement implements Requirement {
    private List<Requirement> possibilities = List.of();

    public List<Requirement> getPossibilities() {
        return possibilities;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return possibilities.stream().anyMatch(possibility -> possibility.check(pokemon));
    }
}
