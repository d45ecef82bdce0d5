/*
 * Decides which rare-species category, if any, a Cobblemon species falls into by matching its
 * labels against fixed names, ignoring case. Every public check, and matchCategory through them,
 * goes through hasAnyLabel, which scans the species' label set; matchCategory tests only the
 * categories its flags enable and stops at the first hit.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Set;

/**
 * Reads a species' rarity from its Cobblemon labels, case-insensitively.
 */
public final class CobblemonRarityResolver {
    private CobblemonRarityResolver() {
    }

    public static boolean isLegendary(Species species) {
        return hasAnyLabel(species, "legendary");
    }

    public static boolean isMythical(Species species) {
        return hasAnyLabel(species, "mythical");
    }

    public static boolean isUltraBeast(Species species) {
        // Three spellings are accepted, so a label written with an underscore, with no separator
        // or with a hyphen all count as Ultra Beast.
        return hasAnyLabel(species, "ultra_beast", "ultrabeast", "ultra-beast");
    }

    public static boolean isParadox(Species species) {
        return hasAnyLabel(species, "paradox");
    }

    private static boolean isStarter(Species species) {
        return hasAnyLabel(species, "starter");
    }

    /**
     * Checks only the enabled categories, in parameter order; NONE when none matches.
     */
    public static SpawnNotificationCategory matchCategory(Species species, boolean legendary, boolean mythical, boolean ultraBeast, boolean paradox, boolean starter) {
        // Order sets priority: a species labelled both legendary and mythical, with both flags on,
        // yields LEGENDARY; with the legendary flag off it yields MYTHICAL.
        if (legendary && isLegendary(species)) return SpawnNotificationCategory.LEGENDARY;
        if (mythical && isMythical(species)) return SpawnNotificationCategory.MYTHICAL;
        if (ultraBeast && isUltraBeast(species)) return SpawnNotificationCategory.ULTRA_BEAST;
        if (paradox && isParadox(species)) return SpawnNotificationCategory.PARADOX;
        if (starter && isStarter(species)) return SpawnNotificationCategory.STARTER;
        return SpawnNotificationCategory.NONE;
    }

    private static boolean hasAnyLabel(Species species, String... expected) {
        // A null species or a null label set means no match, and null entries inside the set are
        // skipped.
        Set<String> labels = species == null ? null : species.getLabels();
        if (labels == null) return false;
        for (String label : labels) {
            for (String candidate : expected) {
                if (label != null && label.equalsIgnoreCase(candidate)) return true;
            }
        }
        return false;
    }
}
