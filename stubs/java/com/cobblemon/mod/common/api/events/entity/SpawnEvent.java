// Stand-in for Cobblemon's SpawnEvent: an entity Cobblemon's spawner is about to put in the world; canceling stops the spawn.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.events.Cancelable;
import net.minecraft.world.entity.Entity;

public class SpawnEvent<T extends Entity> extends Cancelable {
    private final T entity;

    public SpawnEvent(T entity) { this.entity = entity; }

    public T getEntity() { return entity; }
}
