// Stand-in for Minecraft's BlockState: a block with values for its state properties.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { super(block, values); }

    @Override protected BlockState create(Map<Property<?>, Comparable<?>> values) { return new BlockState(owner, values); }

    public Block getBlock() { return owner; }
    /**
     * Only AIR is air in this stub; Minecraft also counts cave air and void air.
     */
    public boolean isAir() { return owner == net.minecraft.world.level.block.Blocks.AIR; }
    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) { owner.spawnAfterBreak(this, level, pos, tool, dropExperience); }
}
