// Stand-in for Cobblemon's PokeSnackBlockEntity: the snack's data; gives back the snack as an item.
package com.cobblemon.mod.common.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PokeSnackBlockEntity extends BlockEntity {
    public PokeSnackBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack toItemStack() {
        return new ItemStack(getBlockState().getBlock());
    }
}
