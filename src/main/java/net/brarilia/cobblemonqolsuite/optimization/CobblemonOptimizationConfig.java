/*
 * Holds the tunable settings for the optimization features as public mutable fields with defaults,
 * with one nested settings object per feature. The root sanitize() replaces any null group with a
 * fresh default and otherwise calls that group's own sanitize(). Each group's sanitize() clamps
 * numbers into fixed ranges and normalizes string lists to trimmed lowercase. Some bounds depend
 * on a field clamped just before, so the statement order inside each sanitize() matters. Transient
 * sets and flags are derived from the lists only during sanitize(), so they stay empty until it
 * runs and must be rebuilt after a list changes.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every settings field is public and can be set to null from outside; sanitize() is what turns
 * such a value back into a usable default group.
 */
public final class CobblemonOptimizationConfig {
    /**
     * Master switch for this config; the service also requires the global feature flag before the
     * module counts as enabled.
     */
    public boolean enabled = true;
    public TpsMonitorSettings tpsMonitor = new TpsMonitorSettings();
    public TickThrottleSettings tickThrottle = new TickThrottleSettings();
    public AiFreezeSettings aiFreeze = new AiFreezeSettings();
    public AdaptiveSpawnSettings adaptiveSpawn = new AdaptiveSpawnSettings();
    public BatchDespawnSettings batchDespawn = new BatchDespawnSettings();
    public RareDespawnProtectionSettings rareDespawnProtection = new RareDespawnProtectionSettings();

    public static CobblemonOptimizationConfig createDefault() {
        return new CobblemonOptimizationConfig();
    }

    /**
     * Mutates this instance in place and returns it rather than a copy, so callers keep object
     * identity, which the service's cache compares by reference.
     */
    public CobblemonOptimizationConfig sanitize() {
        if (this.tpsMonitor == null) {
            this.tpsMonitor = new TpsMonitorSettings();
        } else {
            this.tpsMonitor.sanitize();
        }
        if (this.tickThrottle == null) {
            this.tickThrottle = new TickThrottleSettings();
        } else {
            this.tickThrottle.sanitize();
        }
        if (this.aiFreeze == null) {
            this.aiFreeze = new AiFreezeSettings();
        } else {
            this.aiFreeze.sanitize();
        }
        if (this.adaptiveSpawn == null) {
            this.adaptiveSpawn = new AdaptiveSpawnSettings();
        } else {
            this.adaptiveSpawn.sanitize();
        }
        if (this.batchDespawn == null) {
            this.batchDespawn = new BatchDespawnSettings();
        } else {
            this.batchDespawn.sanitize();
        }
        if (this.rareDespawnProtection == null) {
            this.rareDespawnProtection = new RareDespawnProtectionSettings();
        } else {
            this.rareDespawnProtection.sanitize();
        }
        return this;
    }

    public static final class TpsMonitorSettings {
        public int sampleWindow = 100;

        public TpsMonitorSettings sanitize() {
            // Out-of-range values are pulled to the nearest bound, for example 5 becomes 10 and
            // 1000 becomes 400.
            this.sampleWindow = CobblemonOptimizationConfig.clamp(this.sampleWindow, 10, 400);
            return this;
        }
    }

    public static final class TickThrottleSettings {
        public boolean enabled = false;
        public double tpsThreshold = 18.0D;
        public int nearPlayerRadius = 32;
        public int farPlayerRadius = 64;
        public int midSkipInterval = 2;
        public int farSkipInterval = 3;

        public TickThrottleSettings sanitize() {
            this.tpsThreshold = CobblemonOptimizationConfig.clamp(this.tpsThreshold, 1.0D, 20.0D);
            this.nearPlayerRadius = CobblemonOptimizationConfig.clamp(this.nearPlayerRadius, 0, 256);
            // The lower bound is the already clamped near radius, so far is never smaller than
            // near; near=100, far=50 gives far=100, which is why near is clamped first.
            this.farPlayerRadius = CobblemonOptimizationConfig.clamp(this.farPlayerRadius, this.nearPlayerRadius, 512);
            this.midSkipInterval = CobblemonOptimizationConfig.clamp(this.midSkipInterval, 1, 20);
            // Same ordering rule for skip intervals: mid=5, far=3 gives far=5, so the far interval
            // never skips less than the mid one.
            this.farSkipInterval = CobblemonOptimizationConfig.clamp(this.farSkipInterval, this.midSkipInterval, 40);
            return this;
        }
    }

    public static final class AiFreezeSettings {
        public boolean enabled = false;
        public double tpsThreshold = 18.0D;
        public int freezeRadius = 32;
        public int cleanupIntervalTicks = 200;

        public AiFreezeSettings sanitize() {
            this.tpsThreshold = CobblemonOptimizationConfig.clamp(this.tpsThreshold, 1.0D, 20.0D);
            this.freezeRadius = CobblemonOptimizationConfig.clamp(this.freezeRadius, 0, 256);
            // Kept between 20 and 12000 ticks so the interval is never zero or negative.
            this.cleanupIntervalTicks = CobblemonOptimizationConfig.clamp(this.cleanupIntervalTicks, 20, 12000);
            return this;
        }
    }

    public static final class AdaptiveSpawnSettings {
        public boolean enabled = false;
        public double healthyTps = 19.5D;
        public double criticalTps = 15.0D;
        public int maxLocalDensity = 15;
        public int densityCheckRadius = 48;
        public int nearPlayerSpawnProtectRadius = 16;

        public AdaptiveSpawnSettings sanitize() {
            this.healthyTps = CobblemonOptimizationConfig.clamp(this.healthyTps, 1.0D, 20.0D);
            // The upper bound is the clamped healthy value, keeping critical at or below healthy;
            // healthy=16, critical=18 gives critical=16.
            this.criticalTps = CobblemonOptimizationConfig.clamp(this.criticalTps, 0.0D, this.healthyTps);
            this.maxLocalDensity = CobblemonOptimizationConfig.clamp(this.maxLocalDensity, 0, 512);
            this.densityCheckRadius = CobblemonOptimizationConfig.clamp(this.densityCheckRadius, 0, 256);
            this.nearPlayerSpawnProtectRadius = CobblemonOptimizationConfig.clamp(this.nearPlayerSpawnProtectRadius, 0, 128);
            return this;
        }
    }

    public static final class BatchDespawnSettings {
        public boolean enabled = false;
        public double tpsThreshold = 18.0D;
        public int checkIntervalTicks = 200;
        public int maxPokemonPerWorld = 80;
        public int targetPokemonPerWorld = 50;
        public int maxDespawnPerCycle = 50;
        public int minDespawnRadius = 32;
        public int maxEntityAgeTicks = 36000;
        public int spawnGracePeriodTicks = 600;
        public boolean protectShiny = true;
        public boolean protectAlpha = true;
        public boolean protectLegendary = true;
        public boolean protectMythical = true;
        public boolean protectUltraBeast = true;
        public boolean protectParadox = true;
        public List<String> speciesBlacklist = new ArrayList<>();
        /**
         * Lookup copy of speciesBlacklist, empty until sanitize() runs and holding only the
         * normalized lowercase ids.
         */
        public transient Set<String> speciesBlacklistSet = Set.of();

        public BatchDespawnSettings sanitize() {
            this.tpsThreshold = CobblemonOptimizationConfig.clamp(this.tpsThreshold, 1.0D, 20.0D);
            this.checkIntervalTicks = CobblemonOptimizationConfig.clamp(this.checkIntervalTicks, 20, 12000);
            this.maxPokemonPerWorld = CobblemonOptimizationConfig.clamp(this.maxPokemonPerWorld, 1, 5000);
            // Target is capped by the max clamped on the line above; max=30, target=50 gives
            // target=30, and max is at least 1.
            this.targetPokemonPerWorld = CobblemonOptimizationConfig.clamp(this.targetPokemonPerWorld, 0, this.maxPokemonPerWorld);
            this.maxDespawnPerCycle = CobblemonOptimizationConfig.clamp(this.maxDespawnPerCycle, 1, 512);
            this.minDespawnRadius = CobblemonOptimizationConfig.clamp(this.minDespawnRadius, 0, 512);
            this.maxEntityAgeTicks = CobblemonOptimizationConfig.clamp(this.maxEntityAgeTicks, 0, 1_728_000);
            this.spawnGracePeriodTicks = CobblemonOptimizationConfig.clamp(this.spawnGracePeriodTicks, 0, 72000);
            this.speciesBlacklist = CobblemonOptimizationConfig.sanitizeSpeciesList(this.speciesBlacklist);
            // Built after the list is normalized, so lookups must pass trimmed lowercase ids to
            // match.
            this.speciesBlacklistSet = CobblemonOptimizationConfig.sanitizedSet(this.speciesBlacklist);
            return this;
        }
    }

    public static final class RareDespawnProtectionSettings {
        public boolean enabled = true;
        public int protectionDurationTicks = 6000;
        public boolean protectShiny = true;
        public boolean protectAlpha = true;
        public boolean alwaysProtectAlpha = true;
        public boolean protectLegendary = true;
        public boolean alwaysProtectLegendary = true;
        public boolean protectMythical = true;
        public boolean protectUltraBeast = true;
        public boolean protectParadox = true;
        public boolean protectUltraRareBuckets = true;
        /**
         * The three ultra beast spellings are all accepted and each one sets the same flag.
         */
        public List<String> protectedLabels = new ArrayList<>(List.of("legendary", "mythical", "ultra_beast", "ultrabeast", "ultra-beast", "paradox"));
        public List<String> protectedBucketNames = new ArrayList<>(List.of("ultra-rare"));
        public List<String> speciesWhitelist = new ArrayList<>();

        // Lookup data derived from the lists above, rebuilt by sanitize().
        public transient Set<String> protectedLabelSet = Set.of();
        public transient Set<String> protectedBucketNameSet = Set.of();
        public transient Set<String> speciesWhitelistSet = Set.of();
        /**
         * Labels from protectedLabels that are not one of the six built-in names, in list order
         * with duplicates kept.
         */
        public transient List<String> customProtectedLabels = List.of();
        /**
         * These flags let checks skip a set lookup; they stay false until sanitize() runs.
         */
        public transient boolean hasLegendaryLabel;
        public transient boolean hasMythicalLabel;
        public transient boolean hasUltraBeastLabel;
        public transient boolean hasParadoxLabel;

        public RareDespawnProtectionSettings sanitize() {
            this.protectionDurationTicks = CobblemonOptimizationConfig.clamp(this.protectionDurationTicks, 0, 1_728_000);
            // Lists are normalized before any derived set is built from them, so the sets and
            // flags see lowercase entries.
            this.protectedLabels = CobblemonOptimizationConfig.sanitizeSpeciesList(this.protectedLabels);
            this.protectedBucketNames = CobblemonOptimizationConfig.sanitizeSpeciesList(this.protectedBucketNames);
            this.speciesWhitelist = CobblemonOptimizationConfig.sanitizeSpeciesList(this.speciesWhitelist);
            this.protectedLabelSet = CobblemonOptimizationConfig.sanitizedSet(this.protectedLabels);
            this.protectedBucketNameSet = CobblemonOptimizationConfig.sanitizedSet(this.protectedBucketNames);
            this.speciesWhitelistSet = CobblemonOptimizationConfig.sanitizedSet(this.speciesWhitelist);
            // Example: protectedLabels ["Legendary", " fossil "] normalizes to ["legendary",
            // "fossil"], giving custom labels ["fossil"] and hasLegendaryLabel true.
            this.customProtectedLabels = CobblemonOptimizationConfig.customLabels(this.protectedLabels);
            this.hasLegendaryLabel = this.protectedLabelSet.contains("legendary");
            this.hasMythicalLabel = this.protectedLabelSet.contains("mythical");
            this.hasUltraBeastLabel = this.protectedLabelSet.contains("ultra_beast")
                    || this.protectedLabelSet.contains("ultrabeast")
                    || this.protectedLabelSet.contains("ultra-beast");
            this.hasParadoxLabel = this.protectedLabelSet.contains("paradox");
            return this;
        }
    }

    /**
     * Applies the upper bound first and the lower bound last, so if min were above max the result
     * would be min.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns a new mutable list in every case: a null input gives an empty list, and null or
     * blank entries are dropped, while duplicates are kept.
     */
    private static List<String> sanitizeSpeciesList(List<String> values) {
        List<String> sanitized = new ArrayList<>();
        if (values == null) {
            return sanitized;
        }

        for (String value : values) {
            if (value == null) {
                continue;
            }
            // Locale.ROOT keeps lowercasing the same whatever the server's default locale is.
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (!normalized.isEmpty()) {
                sanitized.add(normalized);
            }
        }
        return sanitized;
    }

    /**
     * Empty or null input yields the shared empty set; otherwise duplicates collapse and the
     * result cannot be modified.
     */
    private static Set<String> sanitizedSet(List<String> values) {
        if (values == null || values.isEmpty()) {
            return Set.of();
        }

        return Collections.unmodifiableSet(new HashSet<>(values));
    }

    /**
     * Expects already normalized labels, since the built-in check is an exact, case-sensitive
     * match.
     */
    private static List<String> customLabels(List<String> values) {
        if (values == null || values.isEmpty()) {
            return List.of();
        }

        List<String> custom = new ArrayList<>();
        for (String value : values) {
            if (!isBuiltInProtectedLabel(value)) {
                custom.add(value);
            }
        }
        return Collections.unmodifiableList(custom);
    }

    /**
     * Calls equals on the literals, so a null label returns false instead of throwing; "Legendary"
     * with a capital letter would not match.
     */
    private static boolean isBuiltInProtectedLabel(String label) {
        return "legendary".equals(label)
                || "mythical".equals(label)
                || "ultra_beast".equals(label)
                || "ultrabeast".equals(label)
                || "ultra-beast".equals(label)
                || "paradox".equals(label);
    }
}
