// Stand-in for Cobblemon's HealingMachineBlock: the healing machine, which heals a party from its charge; placed with its block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.block.entity.HealingMachineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class HealingMachineBlock extends Block implements EntityBlock {
    public HealingMachineBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HealingMachineBlockEntity(pos, state);
    }
}
