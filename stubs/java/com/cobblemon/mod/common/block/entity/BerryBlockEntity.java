// Stand-in for Cobblemon's BerryBlockEntity: the berry plant's data; harvesting a ripe plant yields its berries and sets it back to AGE 3.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.block.BerryBlock;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BerryBlockEntity extends BlockEntity {
    public BerryBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Berry berry() {
        return getBlockState().getBlock() instanceof BerryBlock block ? block.berry() : null;
    }

    public ResourceLocation getBerryIdentifier() {
        Berry berry = berry();
        return berry == null ? null : berry.getIdentifier();
    }

    public Collection<ItemStack> harvest(Level level, BlockState state, BlockPos pos, Player player) {
        Berry berry = berry();
        if (berry == null || state.getValue(BerryBlock.Companion.getAGE()) != BerryBlock.Companion.MATURE_AGE) return List.of();
        level.setBlock(pos, state.setValue(BerryBlock.Companion.getAGE(), 3), 2);
        return List.of(new ItemStack(berry.item(), berry.getYield()));
    }
}
