/*
 * Tracks which Pokemon IDs have frozen AI, in a static set shared across calls. onServerTickStart
 * recomputes whether freezing is active from the config and current TPS, and it empties the set
 * when freezing turns off. shouldFreezeAi is asked per entity: it decides by nearest-player
 * distance and records the decision in the set. A moving Pokemon is only frozen once its path is
 * finished. onServerTickEnd periodically prunes IDs whose entities no longer exist in any level.
 * Other code also drops IDs through removeEntity.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracks which Pokemon too far from any player should have their AI ticking
 * suppressed while TPS is below the configured threshold.
 */
public final class AiFreezeManager {

    private static final IntOpenHashSet FROZEN_ENTITY_IDS = new IntOpenHashSet();
    private static boolean active    = false;
    private static boolean wasActive = false;
    private static double  freezeRadiusSquared = 0;
    private static int cleanupIntervalTicks  = 200;

    private AiFreezeManager() {
    }

    public static void onServerTickStart() {
        CobblemonOptimizationConfig config = CobblemonOptimizationService.getSanitizedConfig();
        CobblemonOptimizationConfig.AiFreezeSettings cfg = config.aiFreeze;
        boolean enabled = CobblemonOptimizationService.isModuleEnabled() && cfg.enabled;
        double tps = TpsMonitor.getCurrentTps();
        active = enabled && tps < cfg.tpsThreshold;
        freezeRadiusSquared = square(cfg.freezeRadius);
        // A floor of 20 ticks keeps pruning from running more often than once per second and keeps
        // the modulus nonzero.
        cleanupIntervalTicks = Math.max(20, cfg.cleanupIntervalTicks);

        // The clear happens only on the tick freezing switches off, not on every inactive tick.
        if (wasActive && !active && !FROZEN_ENTITY_IDS.isEmpty()) {
            FROZEN_ENTITY_IDS.clear();
        }
        wasActive = active;
    }

    public static void onServerTickEnd(MinecraftServer server) {
        if (FROZEN_ENTITY_IDS.isEmpty()) {
            return;
        }

        // With an interval of 200, pruning runs only on server ticks 200, 400, 600 and so on.
        if (server.getTickCount() % cleanupIntervalTicks != 0) {
            return;
        }

        FROZEN_ENTITY_IDS.removeIf(id -> !entityExists(server, id));
    }

    /**
     * Returns true if this Pokemon should have its AI ticking suppressed.
     * Always returns false if any player is within the freeze radius.
     */
    public static boolean shouldFreezeAi(PokemonEntity entity) {
        if (!active) return false;
        if (OptimizationEntityGuards.isProtectedFromTickOptimization(entity)) {
            // Protected entities are also removed from the set, so a Pokemon that becomes
            // protected while frozen is released immediately.
            FROZEN_ENTITY_IDS.remove(entity.getId());
            return false;
        }
        double distSq = PlayerProximityCache.getNearestPlayerDistanceSquared(entity);
        // Strictly greater: with a radius of 32 (1024 squared), a Pokemon exactly 32 blocks from a
        // player stays unfrozen.
        boolean shouldFreeze = distSq > freezeRadiusSquared;
        boolean alreadyFrozen = FROZEN_ENTITY_IDS.contains(entity.getId());
        if (shouldFreeze) {
            // A Pokemon that is still navigating is left running until its path is done; once it
            // is in the set, it stays frozen regardless of navigation.
            if (!alreadyFrozen && !entity.getNavigation().isDone()) {
                return false;
            }
            FROZEN_ENTITY_IDS.add(entity.getId());
        } else if (alreadyFrozen) {
            FROZEN_ENTITY_IDS.remove(entity.getId());
        }
        return shouldFreeze;
    }

    public static boolean isActive() {
        return active;
    }

    public static int getFrozenCount() {
        return FROZEN_ENTITY_IDS.size();
    }

    public static void removeEntity(int id) {
        FROZEN_ENTITY_IDS.remove(id);
    }

    public static void reset() {
        active    = false;
        wasActive = false;
        FROZEN_ENTITY_IDS.clear();
    }

    /**
     * Checks every level per ID, so the cost of pruning grows with the set size times the number
     * of levels.
     */
    private static boolean entityExists(MinecraftServer server, int entityId) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.getEntity(entityId) != null) return true;
        }
        return false;
    }

    /**
     * The cast before multiplying keeps large radii from overflowing int.
     */
    private static double square(int value) {
        return (double) value * value;
    }
}
