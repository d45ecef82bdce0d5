/*
 * Mutable copy of one Cobblemon form's name, labels, aspects, lowercased possible genders and
 * battle-only flag, defaulting to a form named Normal.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LivingDexFormData {
    public String name = "Normal";
    public Set<String> labels = new LinkedHashSet<>();
    public Set<String> aspects = new LinkedHashSet<>();
    public Set<String> possibleGenders = new LinkedHashSet<>();
    public boolean battleOnlyHeuristic;
}
