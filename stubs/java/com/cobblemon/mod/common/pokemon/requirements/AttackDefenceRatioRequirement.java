// Stand-in for Cobblemon's AttackDefenceRatioRequirement: compares the Pokémon's Attack and Defence.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class AttackDefenceRatioRequirement implements Requirement {
    private AttackDefenceRatio ratio = AttackDefenceRatio.EQUAL;

    public AttackDefenceRatio getRatio() {
        return ratio;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        int compared = Integer.compare(pokemon.getStat(Stats.ATTACK), pokemon.getStat(Stats.DEFENCE));
        return switch (ratio) {
            case ATTACK_HIGHER -> compared > 0;
            case DEFENCE_HIGHER -> compared < 0;
            case EQUAL -> compared == 0;
        };
    }

    public enum AttackDefenceRatio { ATTACK_HIGHER, DEFENCE_HIGHER, EQUAL }
}
