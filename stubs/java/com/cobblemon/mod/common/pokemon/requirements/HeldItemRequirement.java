// Stand-in for Cobblemon's HeldItemRequirement: the Pokémon holds an item matching the predicate.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.advancements.critereon.ItemPredicate;

public class HeldItemRequirement implements Requirement {
    private ItemPredicate itemCondition;

    public ItemPredicate getItemCondition() {
        return itemCondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return itemCondition.test(pokemon.heldItem());
    }
}
