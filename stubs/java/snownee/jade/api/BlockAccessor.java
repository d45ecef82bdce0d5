// Stand-in for Jade's BlockAccessor: the looked-at block, its state and block entity.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor extends Accessor<BlockState> {
    BlockState getBlockState();

    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
