// Stand-in for Cobblemon's FriendshipRequirement: the Pokémon's friendship is at least the amount.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class FriendshipRequirement implements Requirement {
    private int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getFriendship() >= amount;
    }
}
