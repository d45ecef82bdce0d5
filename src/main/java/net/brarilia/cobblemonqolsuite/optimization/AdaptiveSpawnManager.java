/*
 * Throttles Pokemon spawn events using a TPS value and an adaptive-spawn settings snapshot that
 * onServerTickStart refreshes once per tick. onServerTickStart must run before the tick's spawns;
 * before its first call, the defaults of 20 TPS and fresh settings apply. onEntitySpawn lets
 * rare-protected Pokemon and spawns near a player through. Otherwise it cancels at critical TPS,
 * cancels at random below healthy TPS, then applies a density cap. Static counters record what was
 * seen and blocked, and resetMetrics clears them.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Adaptive spawn throttling based on current TPS:
 * - Reduces spawn probability when the server is under load.
 * - Cancels new spawns when TPS drops to or below the critical threshold.
 * - Enforces maximum local Pokemon density per radius around spawn points.
 */
public final class AdaptiveSpawnManager {

    /**
     * All state is static and mutated without synchronization, so the handlers are meant to run on
     * the server thread.
     */
    private static long totalSpawns    = 0;
    private static long blockedSpawns  = 0;
    private static long densityBlockedSpawns = 0;
    private static CobblemonOptimizationConfig.AdaptiveSpawnSettings cachedSettings = new CobblemonOptimizationConfig.AdaptiveSpawnSettings();
    private static double cachedTps = 20.0;

    private AdaptiveSpawnManager() {
    }

    public static void onServerTickStart() {
        CobblemonOptimizationConfig config = CobblemonOptimizationService.getSanitizedConfig();
        cachedSettings = config.adaptiveSpawn;
        cachedTps = TpsMonitor.getCurrentTps();
    }

    public static void onEntitySpawn(SpawnEvent<?> event) {
        if (!(event.getEntity() instanceof PokemonEntity pokemon)) return;
        // Counted before the enabled check, so totals include spawns seen while the module is off.
        totalSpawns++;

        if (!CobblemonOptimizationService.isModuleEnabled() || !cachedSettings.enabled) return;
        if (!(pokemon.level() instanceof ServerLevel level)) return;

        // Rare-protected Pokemon skip every later gate, including the density cap.
        if (RareDespawnProtectionService.shouldProtectFromDespawn(pokemon)) {
            return;
        }

        if (cachedSettings.nearPlayerSpawnProtectRadius > 0) {
            double distanceSq = PlayerProximityCache.getNearestPlayerDistanceSquared(pokemon);
            double protectRadius = cachedSettings.nearPlayerSpawnProtectRadius;
            double protectRadiusSq = protectRadius * protectRadius;
            // Compared in squared form to avoid a square root; a radius of 16 admits any spawn
            // within 256 squared blocks of the nearest player.
            if (distanceSq <= protectRadiusSq) {
                return;
            }
        }

        double tps = cachedTps;

        // Below healthy TPS: cancel at critical TPS, otherwise throttle
        if (tps < cachedSettings.healthyTps) {
            // The critical check comes first, so TPS at or below critical always cancels without
            // consuming a random number.
            if (tps <= cachedSettings.criticalTps) {
                blockedSpawns++;
                event.cancel();
                return;
            }

            // Probabilistic throttle
            double probability = currentSpawnProbability();
            // With healthyTps 18, criticalTps 12 and TPS 15, the probability is 0.5, so a draw
            // above 0.5 cancels and about half of spawns pass.
            if (ThreadLocalRandom.current().nextDouble() > probability) {
                blockedSpawns++;
                event.cancel();
                return;
            }
        }

        // Density gate: check nearby Pokemon count
        if (cachedSettings.maxLocalDensity > 0 && cachedSettings.densityCheckRadius > 0) {
            double r = cachedSettings.densityCheckRadius;
            Vec3 pos = pokemon.position();
            // The box is a cube of side 2r centred on the spawn position, not a sphere, so corners
            // up to r·√3 away still count.
            AABB aabb = new AABB(pos.x - r, pos.y - r, pos.z - r, pos.x + r, pos.y + r, pos.z + r);
            int nearby = level.getEntitiesOfClass(PokemonEntity.class, aabb, e -> true).size();
            if (nearby >= cachedSettings.maxLocalDensity) {
                densityBlockedSpawns++;
                // Density cancellations increment both counters, so blockedSpawns is the total
                // across all reasons.
                blockedSpawns++;
                event.cancel();
            }
        }
    }

    /**
     * Returns the current spawn probability (0.0–1.0) based on current TPS.
     */
    public static double currentSpawnProbability() {
        if (cachedTps >= cachedSettings.healthyTps) return 1.0;
        if (cachedTps <= cachedSettings.criticalTps) return 0.0;
        // Linear interpolation between critical and healthy TPS: at critical + 75% of the range
        // the result is 0.75.
        double range = cachedSettings.healthyTps - cachedSettings.criticalTps;
        if (range <= 0) return 0.0;
        return Mth.clamp((cachedTps - cachedSettings.criticalTps) / range, 0.0, 1.0);
    }

    public static long getTotalSpawns()         { return totalSpawns; }
    public static long getBlockedSpawns()        { return blockedSpawns; }
    public static long getDensityBlockedSpawns() { return densityBlockedSpawns; }

    /**
     * Also restores the cached settings and TPS to their defaults until the next
     * onServerTickStart.
     */
    public static void resetMetrics() {
        totalSpawns = 0;
        blockedSpawns = 0;
        densityBlockedSpawns = 0;
        cachedSettings = new CobblemonOptimizationConfig.AdaptiveSpawnSettings();
        cachedTps = 20.0;
    }
}
