/*
 * Mutable copy of one Pokédex form: its display name and the game form names that unlock it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LivingDexPokedexFormData {
    public String displayForm = "Normal";
    public Set<String> unlockForms = new LinkedHashSet<>();
}
