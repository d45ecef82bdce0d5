// Stand-in for Cobblemon's DamageTakenRequirement: needs an amount of damage taken in battle; the host tracks no such progress, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class DamageTakenRequirement implements Requirement {
    private int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
