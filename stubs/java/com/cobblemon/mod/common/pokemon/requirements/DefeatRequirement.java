// Stand-in for Cobblemon's DefeatRequirement: needs an amount of defeated Pokémon matching a target; the host tracks no such progress, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class DefeatRequirement implements Requirement {
    private PokemonProperties target;
    private int amount;

    public PokemonProperties getTarget() {
        return target;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
