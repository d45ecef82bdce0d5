// Stand-in for Cobblemon's MultiblockStructure: a machine built from several blocks, ticked as one; an item used on any of its blocks goes to it.
package com.cobblemon.mod.common.api.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface MultiblockStructure {
    void tick();

    InteractionResult onUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand);
}
