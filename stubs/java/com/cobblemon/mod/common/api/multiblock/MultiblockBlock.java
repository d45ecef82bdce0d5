// Stand-in for Cobblemon's MultiblockBlock: a block of the fossil machine, placed with its block entity; an item used on it goes to the machine once built.
package com.cobblemon.mod.common.api.multiblock;

import com.cobblemon.mod.common.block.entity.FossilMultiblockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MultiblockBlock extends Block implements EntityBlock {
    protected MultiblockBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FossilMultiblockEntity(pos, state);
    }

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return level.getBlockEntity(pos) instanceof FossilMultiblockEntity entity && entity.getMultiblockStructure() != null
                ? entity.getMultiblockStructure().onUse(state, level, pos, player, hand) : InteractionResult.PASS;
    }
}
