// Stand-in for FTB Ultimine's CropLikeHandler: lets a mod harvest its crop-like blocks during an ultimine.
package dev.ftb.mods.ftbultimine.api.crop;

import dev.ftb.mods.ftbultimine.api.util.ItemCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface CropLikeHandler {
    boolean isApplicable(Level level, BlockPos pos, BlockState state);

    boolean doHarvesting(Player player, BlockPos pos, BlockState state, ItemCollector collector);

    default boolean isEquivalent(BlockState state1, BlockState state2) { return state1.getBlock() == state2.getBlock(); }
}
