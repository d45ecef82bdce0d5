/*
 * Memoizes each Pokemon entity's squared distance to the closest player in its server level, so
 * repeated lookups within a tick scan the player list once. onServerTickStart must run before each
 * tick's lookups or distances go stale.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import it.unimi.dsi.fastutil.ints.Int2DoubleOpenHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-tick cache of squared nearest-player distances keyed by Pokemon entity ID.
 * The cache is valid only for one server tick and is cleared by onServerTickStart.
 */
public final class PlayerProximityCache {

    private static final Int2DoubleOpenHashMap DISTANCE_CACHE = new Int2DoubleOpenHashMap(256);

    static {
        // NaN marks an absent key; stored values are never NaN because NaN distances are skipped.
        DISTANCE_CACHE.defaultReturnValue(Double.NaN);
    }

    private PlayerProximityCache() {}

    public static void onServerTickStart() {
        DISTANCE_CACHE.clear();
    }

    public static double getNearestPlayerDistanceSquared(PokemonEntity entity) {
        double cached = DISTANCE_CACHE.get(entity.getId());
        if (!Double.isNaN(cached)) return cached;

        // Non-server levels return MAX_VALUE, uncached.
        if (!(entity.level() instanceof ServerLevel serverLevel)) return Double.MAX_VALUE;

        double nearest = Double.MAX_VALUE;
        for (ServerPlayer player : serverLevel.players()) {
            double distance = player.distanceToSqr(entity);
            if (!Double.isNaN(distance) && distance < nearest) {
                nearest = distance;
            }
        }

        // With no players, MAX_VALUE is cached, reading as "nobody near".
        DISTANCE_CACHE.put(entity.getId(), nearest);
        return nearest;
    }
}
