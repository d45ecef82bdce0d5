/*
 * Entry point that outside hooks call: it passes each server tick start, tick end and spawn event
 * to the feature managers in a fixed order, forwards per-entity AI questions, and clears component
 * state on shutdown. It also builds a chat-ready debug readout from the managers' counters.
 * getSanitizedConfig sanitizes the shared optimizations config once for each object instance,
 * writes it back, and serves that cached instance. The cache is checked by identity, so changes to
 * fields of the same instance are not re-sanitized until invalidateSanitizedConfig is called.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public final class CobblemonOptimizationService {
    /**
     * Both cache fields are volatile because getSanitizedConfig reads them without the lock on its
     * fast path.
     */
    private static volatile CobblemonOptimizationConfig cachedSanitizedConfig;
    private static volatile CobblemonOptimizationConfig cachedSourceConfig;

    private CobblemonOptimizationService() {
    }

    public static void onServerTickStart(MinecraftServer server) {
        // The proximity cache is refreshed before the managers that run after it in this
        // tick-start sequence.
        PlayerProximityCache.onServerTickStart();
        TickThrottleManager.onServerTickStart();
        AiFreezeManager.onServerTickStart();
        AdaptiveSpawnManager.onServerTickStart();
    }

    public static void onServerTickEnd(MinecraftServer server) {
        TpsMonitor.onServerTickEnd();
        AiFreezeManager.onServerTickEnd(server);
        BatchDespawnManager.onServerTickEnd(server);
    }

    public static void onEntitySpawn(SpawnEvent<?> event) {
        AdaptiveSpawnManager.onEntitySpawn(event);
    }

    public static boolean shouldFreezeAi(PokemonEntity entity) {
        return AiFreezeManager.shouldFreezeAi(entity);
    }

    public static boolean shouldSkipAiTick(PokemonEntity entity) {
        return TickThrottleManager.shouldSkipTick(entity);
    }

    /**
     * Clears metrics and state of each component but leaves the sanitized config cache untouched.
     */
    public static void onServerStopping() {
        TpsMonitor.reset();
        PlayerProximityCache.onServerTickStart();
        TickThrottleManager.resetMetrics();
        AiFreezeManager.reset();
        AdaptiveSpawnManager.resetMetrics();
        BatchDespawnManager.resetMetrics();
        RareDespawnProtectionService.resetDebugState();
    }

    /**
     * Formats with Locale.ROOT so decimals always use a dot; reading the config here may trigger
     * sanitization.
     */
    public static List<Component> buildDebugStatus() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("Cobblemon Optimizations"));
        lines.add(Component.literal(String.format(Locale.ROOT,
                "module=%s | config=%s | TPS=%.2f | MSPT=%.2f",
                onOff(isGlobalFeatureEnabled()),
                onOff(getSanitizedConfig().enabled),
                TpsMonitor.getCurrentTps(),
                TpsMonitor.getCurrentMspt()
        )));
        lines.add(Component.literal(String.format(Locale.ROOT,
                "tick_throttle: active=%s, checked=%d, skipped=%d",
                onOff(TickThrottleManager.isActive()),
                TickThrottleManager.getTicksChecked(),
                TickThrottleManager.getTicksSkipped()
        )));
        lines.add(Component.literal(String.format(Locale.ROOT,
                "ai_freeze: active=%s, frozen=%d",
                onOff(AiFreezeManager.isActive()),
                AiFreezeManager.getFrozenCount()
        )));
        lines.add(Component.literal(String.format(Locale.ROOT,
                "adaptive_spawn: total=%d, blocked=%d, density_blocked=%d, probability=%.2f",
                AdaptiveSpawnManager.getTotalSpawns(),
                AdaptiveSpawnManager.getBlockedSpawns(),
                AdaptiveSpawnManager.getDensityBlockedSpawns(),
                AdaptiveSpawnManager.currentSpawnProbability()
        )));
        lines.add(Component.literal(String.format(Locale.ROOT,
                "batch_despawn: last_removed=%d, expired_removed=%d",
                BatchDespawnManager.getLastDespawnCount(),
                BatchDespawnManager.getLastAgeDespawnCount()
        )));

        Map<String, Integer> worldCounts = BatchDespawnManager.getWorldPokemonCounts();
        if (!worldCounts.isEmpty()) {
            StringJoiner joiner = new StringJoiner(", ");
            // Sorting by world key keeps the order of entries stable between calls.
            worldCounts.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> joiner.add(entry.getKey() + "=" + entry.getValue()));
            lines.add(Component.literal("world_counts: " + joiner));
        }

        return lines;
    }

    /**
     * Clears only the throttle, spawn and despawn counters; TPS samples, AI freeze state and rare
     * protection state stay as they are.
     */
    public static void resetDebugMetrics() {
        TickThrottleManager.resetMetrics();
        AdaptiveSpawnManager.resetMetrics();
        BatchDespawnManager.resetMetrics();
    }

    /**
     * Falls back to a fresh default when no config is loaded; that default is then stored back, so
     * later calls reuse it.
     */
    public static CobblemonOptimizationConfig getSanitizedConfig() {
        CobblemonOptimizationConfig config = CobblemonQoLConfig.optimizations == null
                ? CobblemonOptimizationConfig.createDefault()
                : CobblemonQoLConfig.optimizations;

        CobblemonOptimizationConfig cached = cachedSanitizedConfig;
        // Reference comparison, not equals: only a replaced config object forces a new sanitize
        // pass.
        if (cached != null && cachedSourceConfig == config) {
            return cached;
        }

        synchronized (CobblemonOptimizationService.class) {
            // Re-reads under the lock so a thread that waited does not sanitize again after
            // another thread already did.
            cached = cachedSanitizedConfig;
            if (cached != null && cachedSourceConfig == config) {
                return cached;
            }

            // sanitize() returns the same object, so the source and the cached value are identical
            // and the next fast-path check matches.
            CobblemonOptimizationConfig sanitized = config.sanitize();
            CobblemonQoLConfig.optimizations = sanitized;
            cachedSourceConfig = sanitized;
            cachedSanitizedConfig = sanitized;
            return sanitized;
        }
    }

    /**
     * Call after editing config fields in place so the next read rebuilds clamped values and
     * derived sets.
     */
    public static void invalidateSanitizedConfig() {
        cachedSourceConfig = null;
        cachedSanitizedConfig = null;
    }

    public static boolean isModuleEnabled() {
        return isGlobalFeatureEnabled() && getSanitizedConfig().enabled;
    }

    /**
     * Any missing global or features section counts as disabled instead of throwing.
     */
    private static boolean isGlobalFeatureEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.cobblemonOptimizations;
    }

    private static String onOff(boolean enabled) {
        return enabled ? "on" : "off";
    }
}
