/*
 * Decides, once per server tick, whether tick skipping is active, then lets each Pokemon entity
 * ask whether to skip its own tick. onServerTickStart must run before any shouldSkipTick call in
 * that tick, because it advances the shared counter and recomputes the active flag, the squared
 * radii and the intervals from the current config and TpsMonitor reading. Skipping happens only
 * while measured TPS is below the threshold. Checked and skipped counts build up until
 * resetMetrics.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

/**
 * Skips ticks of Pokemon far from players while TPS is below the configured threshold.
 */
public final class TickThrottleManager {
    private static long tickCounter;
    private static boolean active;
    private static double nearRadiusSquared;
    private static double farRadiusSquared;
    private static int midSkipInterval = 2;
    private static int farSkipInterval = 3;
    private static long ticksChecked;
    private static long ticksSkipped;

    private TickThrottleManager() {
    }

    public static void onServerTickStart() {
        tickCounter++;
        CobblemonOptimizationConfig config = CobblemonOptimizationService.getSanitizedConfig();
        CobblemonOptimizationConfig.TickThrottleSettings settings = config.tickThrottle;
        active = CobblemonOptimizationService.isModuleEnabled()
                && settings.enabled
                && TpsMonitor.getCurrentTps() < settings.tpsThreshold;
        nearRadiusSquared = square(settings.nearPlayerRadius);
        farRadiusSquared = square(settings.farPlayerRadius);
        midSkipInterval = Math.max(1, settings.midSkipInterval);
        // The far interval is raised to at least the mid interval, so distant entities are never
        // ticked more often than mid-range ones.
        farSkipInterval = Math.max(midSkipInterval, settings.farSkipInterval);
    }

    public static boolean shouldSkipTick(PokemonEntity entity) {
        if (!active) {
            return false;
        }

        // Counted before the guard and distance checks, so ticksChecked covers every call made
        // while throttling is active.
        ticksChecked++;
        if (OptimizationEntityGuards.isProtectedFromTickOptimization(entity)) {
            return false;
        }

        double nearestPlayerDistanceSquared = PlayerProximityCache.getNearestPlayerDistanceSquared(entity);
        if (nearestPlayerDistanceSquared <= nearRadiusSquared) {
            return false;
        }

        // Beyond the far radius the far interval applies. Between the near and far radii the mid
        // interval applies.
        int skipInterval = nearestPlayerDistanceSquared > farRadiusSquared
                ? farSkipInterval
                : midSkipInterval;
        if (skipInterval <= 1) {
            return false;
        }

        // Adding the entity ID staggers entities across ticks, so each runs one tick in every
        // skipInterval. With interval 3, ID 10 and counter 5, the sum 15 gives 0 and the tick
        // runs. The next two ticks are skipped.
        boolean shouldSkip = (entity.getId() + tickCounter) % skipInterval != 0L;
        if (shouldSkip) {
            ticksSkipped++;
        }
        return shouldSkip;
    }

    public static boolean isActive() {
        return active;
    }

    public static long getTicksChecked() {
        return ticksChecked;
    }

    public static long getTicksSkipped() {
        return ticksSkipped;
    }

    /**
     * Radii and intervals are kept as they are; the next onServerTickStart recomputes them anyway.
     */
    public static void resetMetrics() {
        tickCounter = 0L;
        active = false;
        ticksChecked = 0L;
        ticksSkipped = 0L;
    }

    private static double square(int value) {
        return (double) value * value;
    }
}
