// Stand-in for Cobblemon's MoveTypeRequirement: the Pokémon knows a move of the type.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class MoveTypeRequirement implements Requirement {
    private ElementalType type;

    public ElementalType getType() {
        return type;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return pokemon.getMoveSet().getMoves().stream().anyMatch(known -> known.getType() == type);
    }
}
