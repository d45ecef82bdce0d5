// Stand-in for Cobblemon's ApricornBlock: an apricorn growing through AGE 0..3 (3 = ripe), dropping its apricorn when ripe.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.api.apricorn.Apricorn;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class ApricornBlock extends Block {
    public static final Companion Companion = new Companion();
    private final Apricorn apricorn;

    public ApricornBlock(Apricorn apricorn, Properties properties) {
        super(properties);
        this.apricorn = apricorn;
    }

    public Apricorn getApricorn() {
        return apricorn;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Companion.AGE);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos) {
        return state.getValue(Companion.AGE) == Companion.MAX_AGE ? List.of(new ItemStack(apricorn.item())) : List.of();
    }

    public static final class Companion {
        public static final int MAX_AGE = 3;
        private static final IntegerProperty AGE = IntegerProperty.create("age", 0, MAX_AGE);

        private Companion() {
        }

        public IntegerProperty getAGE() {
            return AGE;
        }
    }
}
