// Stand-in for Jade's EntityAccessorImpl: the host's view of a looked-at entity.
package snownee.jade.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import snownee.jade.api.EntityAccessor;

public final class EntityAccessorImpl implements EntityAccessor {
    private final Player player;
    private final Entity entity;
    private final boolean showDetails;
    /**
     * Always empty here; Jade fills it from the server.
     */
    private final CompoundTag serverData = new CompoundTag();

    public EntityAccessorImpl(Player player, Entity entity, boolean showDetails) {
        this.player = player;
        this.entity = entity;
        this.showDetails = showDetails;
    }

    public Level getLevel() { return entity.level(); }

    public Player getPlayer() { return player; }

    public CompoundTag getServerData() { return serverData; }

    public boolean showDetails() { return showDetails; }

    public Entity getEntity() { return entity; }
}
