// Stand-in for Cobblemon's BattleCriticalHitsRequirement: needs an amount of critical hits landed in one battle; the host tracks no such progress, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattleCriticalHitsRequirement implements Requirement {
    private int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
