// Stand-in for Cobblemon's FossilMultiblockEntity: a fossil machine block's link to the machine's shared structure; the analyzer's forms the machine, then ticks it.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.api.multiblock.MultiblockStructure;
import com.cobblemon.mod.common.block.FossilAnalyzerBlock;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.block.RestorationTankBlock;
import com.cobblemon.mod.common.block.multiblock.FossilMultiblockStructure;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FossilMultiblockEntity extends BlockEntity {
    private MultiblockStructure multiblockStructure;

    public FossilMultiblockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public MultiblockStructure getMultiblockStructure() {
        return multiblockStructure;
    }

    @Override
    public void tick() {
        if (!(getBlockState().getBlock() instanceof FossilAnalyzerBlock)) return;
        if (multiblockStructure != null) multiblockStructure.tick(); else form();
    }

    /** An analyzer with a restoration tank (bottom and top) beside it and a monitor on top: one structure, shared by their block entities. */
    private void form() {
        BlockPos pos = getBlockPos();
        for (BlockPos tank : List.of(new BlockPos(pos.getX() + 1, pos.getY(), pos.getZ()), new BlockPos(pos.getX() - 1, pos.getY(), pos.getZ()),
                new BlockPos(pos.getX(), pos.getY(), pos.getZ() + 1), new BlockPos(pos.getX(), pos.getY(), pos.getZ() - 1))) {
            if (isTank(tank, RestorationTankBlock.TankPart.BOTTOM) && isTank(tank.above(), RestorationTankBlock.TankPart.TOP)
                    && level.getBlockState(pos.above()).getBlock() instanceof MonitorBlock) {
                multiblockStructure = new FossilMultiblockStructure();
                for (BlockPos part : List.of(tank, pos.above())) ((FossilMultiblockEntity) level.getBlockEntity(part)).multiblockStructure = multiblockStructure;
                return;
            }
        }
    }

    private boolean isTank(BlockPos pos, RestorationTankBlock.TankPart part) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof RestorationTankBlock && state.getValue(RestorationTankBlock.Companion.getPART()) == part;
    }
}
