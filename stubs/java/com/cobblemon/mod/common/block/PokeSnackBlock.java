// Stand-in for Cobblemon's PokeSnackBlock: a Poké Snack eaten in bites (BITES 0..7); placed with its block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PokeSnackBlock extends Block implements EntityBlock {
    public static final Companion Companion = new Companion();

    public PokeSnackBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PokeSnackBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Companion.BITES);
    }

    public static final class Companion {
        private static final IntegerProperty BITES = IntegerProperty.create("bites", 0, 7);

        private Companion() {
        }

        public IntegerProperty getBITES() {
            return BITES;
        }
    }
}
