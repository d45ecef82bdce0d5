/*
 * Detects radiant Pokemon by their aspect strings. isSupported always returns true, and
 * statusMessage returns a fixed description of the aspect being checked. The aspect match ignores
 * case and surrounding whitespace.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PcBoxHighlightRadiantSupport {
    private static final String RADIANT_ASPECT = "radiant";
    private static final String STATUS_MESSAGE =
            "Radiant highlighting is active when a Pokemon exposes the Cobblemon aspect '" + RADIANT_ASPECT + "'.";

    private PcBoxHighlightRadiantSupport() {}

    public static boolean isSupported() {
        return true;
    }

    public static String statusMessage() {
        return STATUS_MESSAGE;
    }

    /**
     * False for a null Pokemon; otherwise defers to the aspect scan.
     */
    public static boolean isRadiant(Pokemon pokemon) {
        return pokemon != null && hasRadiantAspect(pokemon.getAspects());
    }

    /**
     * Null collections and null elements are ignored. Example: " Radiant " matches after trimming
     * and case-insensitive comparison.
     */
    static boolean hasRadiantAspect(Iterable<String> aspects) {
        if (aspects == null) {
            return false;
        }

        for (String aspect : aspects) {
            if (aspect != null && RADIANT_ASPECT.equalsIgnoreCase(aspect.trim())) {
                return true;
            }
        }
        return false;
    }
}
