// Stand-in for Cobblemon's RestorationTankBlock: the two-block-high tank of the fossil machine (PART bottom/top).
package com.cobblemon.mod.common.block;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class RestorationTankBlock extends Block {
    public static final Companion Companion = new Companion();

    public RestorationTankBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Companion.PART);
    }

    public enum TankPart { BOTTOM, TOP }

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
