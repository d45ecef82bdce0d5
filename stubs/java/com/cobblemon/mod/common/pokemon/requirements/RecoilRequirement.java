// Stand-in for Cobblemon's RecoilRequirement: needs an amount of recoil damage taken; the host tracks no such progress, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class RecoilRequirement implements Requirement {
    private int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
