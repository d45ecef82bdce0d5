// Stand-in for Cobblemon's OwnerHoldsItemRequirement: the owner holds, in either hand, an item matching the predicate.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.world.entity.player.Player;

public class OwnerHoldsItemRequirement implements Requirement {
    private ItemPredicate itemCondition;

    public ItemPredicate getItemCondition() {
        return itemCondition;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        Player owner = pokemon.getOwnerPlayer();
        return owner != null && (itemCondition.test(owner.getMainHandItem()) || itemCondition.test(owner.getOffhandItem()));
    }
}
