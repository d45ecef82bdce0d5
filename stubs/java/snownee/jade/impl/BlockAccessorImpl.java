// Stand-in for Jade's BlockAccessorImpl: the host's view of a looked-at block.
package snownee.jade.impl;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;

public final class BlockAccessorImpl implements BlockAccessor {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final boolean showDetails;
    private final CompoundTag serverData = new CompoundTag();

    public BlockAccessorImpl(Level level, Player player, BlockPos pos, boolean showDetails) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.showDetails = showDetails;
    }

    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }

    public CompoundTag getServerData() { return serverData; }

    public boolean showDetails() { return showDetails; }

    /**
     * Read from the level on every call, whereas Jade's accessor holds the state captured when it
     * was built.
     */
    public BlockState getBlockState() { return level.getBlockState(pos); }

    public BlockEntity getBlockEntity() { return level.getBlockEntity(pos); }

    public BlockPos getPosition() { return pos; }
}
