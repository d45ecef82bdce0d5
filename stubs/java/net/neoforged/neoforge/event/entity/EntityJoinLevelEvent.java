// Stand-in for NeoForge's EntityJoinLevelEvent: an entity being added to a level (from the server's loader hook); cancelling keeps it out.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

public class EntityJoinLevelEvent extends Event implements ICancellableEvent {
    static {
        // Events are posted only once this class has been loaded and its hook added; NeoForge
        // fires them from the game code itself.
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            // Only server levels reach this hook, while NeoForge also fires the event for client
            // levels.
            public boolean entityJoin(Entity entity, ServerLevel level) { return !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level)).isCanceled(); }
        });
    }

    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() { return entity; }

    public Level getLevel() { return level; }
}
