// Stand-in for NeoForge's LivingDeathEvent: a living entity dying (from the server's loader hook); cancelling keeps it alive.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LivingDeathEvent extends Event implements ICancellableEvent {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public boolean livingDeath(LivingEntity entity) { return !NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity)).isCanceled(); }
        });
    }

    private final LivingEntity entity;

    public LivingDeathEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
