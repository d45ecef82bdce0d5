// Stand-in for Minecraft's BlockEntity: extra data attached to a block at a position, ticked by the server's level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * This does nothing in this stub, while Minecraft marks the chunk as needing a save.
     */
    public void setChanged() { }

    /** What it does each server tick (the game's ticker for its block); nothing by default. */
    public void tick() { }
}
