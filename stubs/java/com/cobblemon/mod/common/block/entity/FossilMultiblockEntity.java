// Stand-in for Cobblemon's FossilMultiblockEntity: a fossil machine block's link to the machine's shared structure.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.api.multiblock.MultiblockStructure;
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
}
