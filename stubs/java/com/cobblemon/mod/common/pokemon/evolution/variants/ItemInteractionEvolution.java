// Stand-in for Cobblemon's ItemInteractionEvolution: an evolution on using an item matching requiredContext on the Pokémon.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import net.minecraft.advancements.critereon.ItemPredicate;

public class ItemInteractionEvolution extends Evolution {
    private ItemPredicate requiredContext;

    public ItemPredicate getRequiredContext() {
        return requiredContext;
    }
}
