// Stand-in for Fabric API's ServerEntityEvents: fired (from the server's loader hook) when an entity is added to a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(ls -> (entity, level) -> ls.forEach(l -> l.onLoad(entity, level)));

    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public boolean entityJoin(Entity entity, ServerLevel level) {
                ENTITY_LOAD.invoker().onLoad(entity, level);
                return true;
            }
        });
    }

    private ServerEntityEvents() {}

    public interface Load { void onLoad(Entity entity, ServerLevel world); }
}
