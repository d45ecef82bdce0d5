// Stand-in for Cobblemon's CobblemonAgingDespawner: despawns a wild entity when old and far from players.
package com.cobblemon.mod.common.entity.pokemon;

import java.util.function.ToIntFunction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CobblemonAgingDespawner<T extends Entity> {
    private final ToIntFunction<T> getAgeTicks;
    private final float nearDistance, farDistance;
    private final int minAgeTicks, maxAgeTicks;

    public CobblemonAgingDespawner(ToIntFunction<T> getAgeTicks, float nearDistance, float farDistance, int minAgeTicks, int maxAgeTicks) {
        this.getAgeTicks = getAgeTicks;
        this.nearDistance = nearDistance;
        this.farDistance = farDistance;
        this.minAgeTicks = minAgeTicks;
        this.maxAgeTicks = maxAgeTicks;
    }

    /** Never near a player; past the maximum age, or past the minimum age and far from every player. */
    public boolean shouldDespawn(T entity) {
        int age = getAgeTicks.applyAsInt(entity);
        if (age < minAgeTicks || entity.level() == null) return false;
        Player nearest = entity.level().getNearestPlayer(entity, -1.0);
        double distance = nearest == null ? Double.MAX_VALUE : Math.sqrt(nearest.distanceToSqr(entity));
        if (distance < nearDistance) return false;
        return age > maxAgeTicks || distance > farDistance;
    }
}
