// Stand-in for Cobblemon's BerryBlock: a berry plant growing through AGE 0..5 (5 = ripe); its berry is registered with the block.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.api.berry.Berries;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BerryBlock extends Block implements EntityBlock {
    public static final Companion Companion = new Companion();
    private final ResourceLocation berryIdentifier;

    public BerryBlock(Berry berry, Properties properties) {
        super(properties);
        this.berryIdentifier = Berries.register(berry).getIdentifier();
    }

    public Berry berry() {
        return Berries.getByIdentifier(berryIdentifier);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BerryBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Companion.AGE);
    }

    public static final class Companion {
        public static final int MATURE_AGE = 5;
        private static final IntegerProperty AGE = IntegerProperty.create("age", 0, MATURE_AGE);

        private Companion() {
        }

        public IntegerProperty getAGE() {
            return AGE;
        }
    }
}
