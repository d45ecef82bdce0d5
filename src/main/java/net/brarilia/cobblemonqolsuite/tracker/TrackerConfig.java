/*
 * Defines the tracker settings as public mutable fields with built-in defaults. sanitize mutates
 * in place and returns this, working down the tree. The top level floors the chat threshold and
 * replaces or repairs the booster section, which in turn repairs each of its three groups. The
 * hidden-ability chance tiers and shiny multiplier tiers are cleaned so that every threshold is at
 * least 2 and thresholds rise strictly. When nothing usable remains, the built-in tiers are
 * restored.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.ArrayList;
import java.util.List;

public final class TrackerConfig {
    public boolean trackCaptures = true;
    public boolean trackKnockOuts = true;
    public boolean trackShinies = true;
    public boolean showChatMessages = true;
    public int minimumChatStreak = 2;
    public boolean trackFormsSeparately = true;
    public boolean normalizeTemporaryForms = true;
    public BoosterSettings boosters = BoosterSettings.createDefault();

    public static TrackerConfig createDefault() {
        return new TrackerConfig();
    }

    public TrackerConfig sanitize() {
        // A configured 0 or 1 becomes 2, the lowest streak for which chat messages are allowed.
        this.minimumChatStreak = Math.max(2, this.minimumChatStreak);
        if (this.boosters == null) {
            this.boosters = BoosterSettings.createDefault();
        } else {
            this.boosters = this.boosters.sanitize();
        }
        return this;
    }

    public static final class BoosterSettings {
        public HiddenAbilityBoosterSettings hiddenAbility = HiddenAbilityBoosterSettings.createDefault();
        public IvBoosterSettings ivs = IvBoosterSettings.createDefault();
        public ShinyBoosterSettings shiny = ShinyBoosterSettings.createDefault();

        public static BoosterSettings createDefault() {
            return new BoosterSettings();
        }

        public BoosterSettings sanitize() {
            // A missing group is replaced with fresh defaults; an existing one is repaired in
            // place.
            this.hiddenAbility = this.hiddenAbility == null ? HiddenAbilityBoosterSettings.createDefault() : this.hiddenAbility.sanitize();
            this.ivs = this.ivs == null ? IvBoosterSettings.createDefault() : this.ivs.sanitize();
            this.shiny = this.shiny == null ? ShinyBoosterSettings.createDefault() : this.shiny.sanitize();
            return this;
        }
    }

    public static final class HiddenAbilityBoosterSettings {
        public boolean enabled = true;
        /**
         * Default tiers are listed in ascending threshold order, the order sanitize requires; any
         * later tier with a threshold not above the one before it would be dropped.
         */
        public List<ChanceTier> koTiers = defaults(
                new ChanceTier(15, 2.0D),
                new ChanceTier(30, 5.0D),
                new ChanceTier(50, 10.0D),
                new ChanceTier(75, 15.0D),
                new ChanceTier(100, 20.0D)
        );

        public static HiddenAbilityBoosterSettings createDefault() {
            return new HiddenAbilityBoosterSettings();
        }

        public HiddenAbilityBoosterSettings sanitize() {
            // createDefault builds a fresh fallback list each time, so repairing it never alters
            // another instance's defaults.
            this.koTiers = sanitizeChanceTiers(this.koTiers, createDefault().koTiers);
            return this;
        }
    }

    public static final class IvBoosterSettings {
        public boolean enabled = true;

        public static IvBoosterSettings createDefault() {
            return new IvBoosterSettings();
        }

        public IvBoosterSettings sanitize() {
            return this;
        }
    }

    public static final class ShinyBoosterSettings {
        public boolean enabled = true;
        /**
         * Multipliers rise with threshold here, but sanitize only enforces rising thresholds and a
         * multiplier of at least 1.
         */
        public List<MultiplierTier> koTiers = defaults(
                new MultiplierTier(25, 1.25D),
                new MultiplierTier(50, 1.5D),
                new MultiplierTier(75, 2.0D),
                new MultiplierTier(100, 3.0D),
                new MultiplierTier(150, 4.0D),
                new MultiplierTier(200, 8.0D),
                new MultiplierTier(250, 16.0D)
        );

        public static ShinyBoosterSettings createDefault() {
            return new ShinyBoosterSettings();
        }

        public ShinyBoosterSettings sanitize() {
            this.koTiers = sanitizeMultiplierTiers(this.koTiers, createDefault().koTiers);
            return this;
        }
    }

    public static final class MultiplierTier {
        public int threshold;
        public double boostMultiplier;

        public MultiplierTier() {
        }

        /**
         * The no-argument constructor above leaves both fields zero, so a tier built that way
         * becomes threshold 2 and multiplier 1.0 once sanitized.
         */
        public MultiplierTier(int threshold, double boostMultiplier) {
            this.threshold = threshold;
            this.boostMultiplier = boostMultiplier;
        }

        public MultiplierTier sanitize() {
            // Both floors apply before the ordering check in sanitizeMultiplierTiers, so a
            // threshold of 1 is compared as 2.
            this.threshold = Math.max(2, this.threshold);
            this.boostMultiplier = Math.max(1.0D, this.boostMultiplier);
            return this;
        }
    }

    public static final class ChanceTier {
        public int threshold;
        public double chancePercent;

        public ChanceTier() {
        }

        public ChanceTier(int threshold, double chancePercent) {
            this.threshold = threshold;
            this.chancePercent = chancePercent;
        }

        public ChanceTier sanitize() {
            this.threshold = Math.max(2, this.threshold);
            // Chance is treated as a percentage, so it is held between 0 and 100.
            this.chancePercent = clamp(this.chancePercent, 0.0D, 100.0D);
            return this;
        }
    }

    private static List<MultiplierTier> defaults(MultiplierTier... tiers) {
        List<MultiplierTier> result = new ArrayList<>();
        for (MultiplierTier tier : tiers) {
            result.add(tier);
        }
        return result;
    }

    private static List<ChanceTier> defaults(ChanceTier... tiers) {
        List<ChanceTier> result = new ArrayList<>();
        for (ChanceTier tier : tiers) {
            result.add(tier);
        }
        return result;
    }

    private static List<MultiplierTier> sanitizeMultiplierTiers(List<MultiplierTier> tiers, List<MultiplierTier> fallback) {
        // A null or empty list falls back to the defaults, whose entries are then sanitized in
        // place like any others.
        List<MultiplierTier> source = tiers == null || tiers.isEmpty() ? fallback : tiers;
        List<MultiplierTier> sanitized = new ArrayList<>();
        int previousThreshold = 0;
        for (MultiplierTier tier : source) {
            if (tier == null) {
                continue;
            }

            MultiplierTier cleaned = tier.sanitize();
            // Thresholds must rise strictly: an input of 25, 10, 25, 50 keeps only 25 and 50,
            // because 10 and the second 25 are not above the last kept threshold.
            if (cleaned.threshold <= previousThreshold) {
                continue;
            }

            sanitized.add(cleaned);
            previousThreshold = cleaned.threshold;
        }

        // Sanitized thresholds are at least 2, so the first non-null tier always passes; an empty
        // result therefore means every entry was null, and a copy of the fallback is returned.
        return sanitized.isEmpty() ? new ArrayList<>(fallback) : sanitized;
    }

    private static List<ChanceTier> sanitizeChanceTiers(List<ChanceTier> tiers, List<ChanceTier> fallback) {
        // Follows the same fallback, null-skipping and strictly-rising-threshold rules as
        // sanitizeMultiplierTiers, applied to chance tiers.
        List<ChanceTier> source = tiers == null || tiers.isEmpty() ? fallback : tiers;
        List<ChanceTier> sanitized = new ArrayList<>();
        int previousThreshold = 0;
        for (ChanceTier tier : source) {
            if (tier == null) {
                continue;
            }

            ChanceTier cleaned = tier.sanitize();
            if (cleaned.threshold <= previousThreshold) {
                continue;
            }

            sanitized.add(cleaned);
            previousThreshold = cleaned.threshold;
        }

        return sanitized.isEmpty() ? new ArrayList<>(fallback) : sanitized;
    }

    private static double clamp(double value, double min, double max) {
        // Inner min caps the value at max, then outer max lifts it to at least min; 150 with
        // bounds 0..100 gives 100.
        return Math.max(min, Math.min(max, value));
    }
}
