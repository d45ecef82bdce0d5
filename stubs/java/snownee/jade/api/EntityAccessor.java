// Stand-in for Jade's EntityAccessor: the looked-at entity.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor extends Accessor<Entity> {
    Entity getEntity();
}
