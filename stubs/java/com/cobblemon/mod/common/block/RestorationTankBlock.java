// Stand-in for Cobblemon's RestorationTankBlock: the two-block-high tank of the fossil machine (PART bottom/top); only the bottom part has a block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.api.multiblock.MultiblockBlock;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class RestorationTankBlock extends MultiblockBlock {
    public static final Companion Companion = new Companion();

    public RestorationTankBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(Companion.PART) == TankPart.BOTTOM ? super.newBlockEntity(pos, state) : null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Companion.PART);
    }

    public enum TankPart {
        BOTTOM, TOP;

        /** The name the block state is written with, e.g. `restoration_tank[part=top]`. */
        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final class Companion {
        private static final Property<TankPart> PART = new Property<>("part") {
            @Override
            public List<TankPart> getPossibleValues() {
                return List.of(TankPart.values());
            }
        };

        private Companion() {
        }

        public Property<TankPart> getPART() {
            return PART;
        }
    }
}
