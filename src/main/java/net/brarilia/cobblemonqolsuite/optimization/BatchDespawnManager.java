/*
 * Removes Pokemon entities in server-wide sweeps, on ticks that are multiples of
 * checkIntervalTicks, while TPS is below the configured threshold. Each level gets two passes. The
 * first discards unprotected Pokemon older than maxEntityAgeTicks. The second runs if the
 * survivors still exceed maxPokemonPerWorld: it scores the unprotected, distant ones and discards
 * the highest scores to approach targetPokemonPerWorld. Removed IDs are also dropped from
 * AiFreezeManager's frozen set. Per-world counts and the last sweep's removal totals are kept for
 * reporting.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Removes expired/excess Pokemon entities in world-sweep mode when the server
 * is overloaded. Keeps the entity count within soft limits without touching
 * entities protected from despawn.
 */
public final class BatchDespawnManager {

    private static int lastDespawnCount    = 0;
    private static int lastAgeDespawnCount = 0;
    /**
     * Keyed by dimension location string; a concurrent map, since the getter may copy it while
     * sweeps write.
     */
    private static final ConcurrentHashMap<String, Integer> WORLD_POKEMON_COUNTS = new ConcurrentHashMap<>();

    private BatchDespawnManager() {
    }

    public static void onServerTickEnd(MinecraftServer server) {
        CobblemonOptimizationConfig config = CobblemonOptimizationService.getSanitizedConfig();
        CobblemonOptimizationConfig.BatchDespawnSettings cfg = config.batchDespawn;
        // Disabling the module or feature also wipes the reported metrics.
        if (!CobblemonOptimizationService.isModuleEnabled() || !cfg.enabled) {
            lastDespawnCount = 0;
            lastAgeDespawnCount = 0;
            WORLD_POKEMON_COUNTS.clear();
            return;
        }

        if (server.getTickCount() % cfg.checkIntervalTicks != 0) return;

        double tps = TpsMonitor.getCurrentTps();
        // At healthy TPS, the removal counts reset but the world counts keep the last sweep's
        // values.
        if (tps >= cfg.tpsThreshold) {
            lastDespawnCount = 0;
            lastAgeDespawnCount = 0;
            return;
        }

        performSweep(server, cfg);
    }

    public static int getLastDespawnCount()    { return lastDespawnCount; }
    public static int getLastAgeDespawnCount() { return lastAgeDespawnCount; }
    public static Map<String, Integer> getWorldPokemonCounts() { return Map.copyOf(WORLD_POKEMON_COUNTS); }

    public static void resetMetrics() {
        lastDespawnCount    = 0;
        lastAgeDespawnCount = 0;
        WORLD_POKEMON_COUNTS.clear();
    }

    private static void performSweep(MinecraftServer server, CobblemonOptimizationConfig.BatchDespawnSettings cfg) {
        int totalRemoved = 0;
        int totalAgeRemoved = 0;
        double minDespawnRadiusSquared = square(cfg.minDespawnRadius);

        for (ServerLevel level : server.getAllLevels()) {
            String worldKey = level.dimension().location().toString();
            List<PokemonEntity> list = new ArrayList<>();

            // Collected into a separate list before any discard, so entities are not removed while
            // the level's entity view is being iterated.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof PokemonEntity pokemon) list.add(pokemon);
            }
            // A provisional count taken before removals; it is overwritten after the sweep for
            // this world.
            WORLD_POKEMON_COUNTS.put(worldKey, list.size());
            if (list.isEmpty()) continue;

            List<PokemonEntity> toRemove = new ArrayList<>();
            int ageRemovedInWorld = 0;

            if (cfg.maxEntityAgeTicks > 0) {
                // Aged Pokemon are removed from the list so the overflow pass only sees survivors;
                // the age test is strict, so exactly maxEntityAgeTicks is kept.
                list.removeIf(pokemon -> {
                    if (pokemon.tickCount <= cfg.maxEntityAgeTicks) return false;
                    if (OptimizationEntityGuards.isProtectedFromDespawn(pokemon, cfg, minDespawnRadiusSquared)) return false;

                    toRemove.add(pokemon);
                    AiFreezeManager.removeEntity(pokemon.getId());
                    return true;
                });

                // Only age removals are in toRemove at this point, so its size is this world's
                // expired count.
                ageRemovedInWorld = toRemove.size();
                totalAgeRemoved += ageRemovedInWorld;
            }

            // Uses the post-age count. With max 300, target 250 and 320 survivors, desiredRemovals
            // is 70, then capped by maxDespawnPerCycle and the number of eligible candidates.
            if (list.size() > cfg.maxPokemonPerWorld) {
                List<DespawnCandidate> candidates = new ArrayList<>();

                for (PokemonEntity pokemon : list) {
                    double dist = PlayerProximityCache.getNearestPlayerDistanceSquared(pokemon);
                    // Pokemon closer than minDespawnRadius to a player are never candidates for
                    // overflow removal.
                    if (dist < minDespawnRadiusSquared) continue;
                    if (OptimizationEntityGuards.isProtectedFromDespawn(pokemon, cfg, minDespawnRadiusSquared)) continue;

                    DespawnCandidate candidate = scoreCandidate(pokemon, dist);
                    if (candidate != null) candidates.add(candidate);
                }

                // Sorted descending, so the far, low-level, young Pokemon that scored highest go
                // first.
                candidates.sort(Comparator.comparingDouble(DespawnCandidate::score).reversed());

                int desiredRemovals = list.size() - cfg.targetPokemonPerWorld;
                int maxToRemove = Math.min(desiredRemovals, Math.min(cfg.maxDespawnPerCycle, candidates.size()));
                for (int i = 0; i < maxToRemove; i++) {
                    PokemonEntity p = candidates.get(i).entity();
                    toRemove.add(p);
                    AiFreezeManager.removeEntity(p.getId());
                }
            }

            discard(toRemove);
            totalRemoved += toRemove.size();

            // The list already excludes age removals, so only overflow removals are subtracted:
            // 320 found and 20 expired leave 300, and 30 more removals report 270.
            int nonAgeRemovalsInWorld = toRemove.size() - ageRemovedInWorld;
            WORLD_POKEMON_COUNTS.put(worldKey, Math.max(0, list.size() - nonAgeRemovalsInWorld));
        }

        lastDespawnCount    = totalRemoved;
        lastAgeDespawnCount = totalAgeRemoved;

        if (totalRemoved > 0) {
            CobblemonQoLSuite.log("Cobblemon optimization removed " + totalRemoved + " Pokemon entities (" + totalAgeRemoved + " expired) during an overload sweep.");
        }
    }

    /**
     * Far distance and low level raise the score, while age lowers it. At 50 blocks (2500
     * squared), level 20 and 30 minutes old, the score is 25 + 81 - 30 = 76. The age penalty stops
     * growing at 50 minutes, and entities without Pokemon data are never candidates.
     */
    private static DespawnCandidate scoreCandidate(PokemonEntity pokemon, double distanceSq) {
        if (pokemon.getPokemon() == null) {
            return null;
        }

        double score = 0.0;
        score += distanceSq / 100.0;
        score += (101 - pokemon.getPokemon().getLevel());

        double ageSeconds = pokemon.tickCount / 20.0;
        score -= Math.min(50.0, ageSeconds / 60.0);

        return new DespawnCandidate(pokemon, score);
    }

    private static void discard(List<PokemonEntity> list) {
        for (PokemonEntity e : list) {
            // Entries that are null or already removed are skipped, so discard is called at most
            // once per live entity.
            if (e != null && !e.isRemoved()) e.discard();
        }
    }

    private static double square(int value) {
        return (double) value * value;
    }

    private record DespawnCandidate(PokemonEntity entity, double score) {
    }
}
