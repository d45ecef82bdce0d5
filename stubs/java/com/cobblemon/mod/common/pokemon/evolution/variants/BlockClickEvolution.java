// Stand-in for Cobblemon's BlockClickEvolution: an evolution on the Pokémon clicking a block matching requiredContext.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import net.minecraft.world.level.block.Block;

public class BlockClickEvolution extends Evolution {
    private RegistryLikeCondition<Block> requiredContext;

    public RegistryLikeCondition<Block> getRequiredContext() {
        return requiredContext;
    }
}
