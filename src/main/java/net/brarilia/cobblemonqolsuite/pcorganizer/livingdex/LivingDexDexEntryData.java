/*
 * Plain mutable holder for one species' combined Pokédex entry: its display and condition aspects,
 * dex forms and cosmetic variations, all starting empty rather than null.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LivingDexDexEntryData {
    public Set<String> displayAspects = new LinkedHashSet<>();
    public Set<String> conditionAspects = new LinkedHashSet<>();
    public List<LivingDexPokedexFormData> forms = new ArrayList<>();
    public List<LivingDexVariationData> variations = new ArrayList<>();
}
