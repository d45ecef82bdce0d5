// Stand-in for Cobblemon's PokedexEntry: a species' dex entry (forms, cosmetic variations, aspects); entries of one species combine.
package com.cobblemon.mod.common.api.pokedex.entry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class PokedexEntry {
    private final ResourceLocation id;
    private final ResourceLocation speciesId;
    private final Set<String> displayAspects;
    private final Set<String> conditionAspects;
    private final List<PokedexForm> forms;
    private final List<PokedexCosmeticVariation> variations;

    public PokedexEntry(ResourceLocation id, ResourceLocation speciesId, Set<String> displayAspects, Set<String> conditionAspects,
                        List<PokedexForm> forms, List<PokedexCosmeticVariation> variations) {
        this.id = id;
        this.speciesId = speciesId;
        this.displayAspects = new LinkedHashSet<>(displayAspects);
        this.conditionAspects = new LinkedHashSet<>(conditionAspects);
        this.forms = new ArrayList<>(forms);
        this.variations = new ArrayList<>(variations);
    }

    public ResourceLocation getSpeciesId() { return speciesId; }
    public Set<String> getDisplayAspects() { return displayAspects; }
    public Set<String> getConditionAspects() { return conditionAspects; }
    public List<PokedexForm> getForms() { return forms; }
    public List<PokedexCosmeticVariation> getVariations() { return variations; }

    @Override
    public PokedexEntry clone() {
        return new PokedexEntry(id, speciesId, displayAspects, conditionAspects, forms, variations);
    }

    /** A copy holding this entry's contents followed by the other's. */
    public PokedexEntry combinedWith(PokedexEntry other) {
        PokedexEntry combined = clone();
        combined.displayAspects.addAll(other.displayAspects);
        combined.conditionAspects.addAll(other.conditionAspects);
        combined.forms.addAll(other.forms);
        combined.variations.addAll(other.variations);
        return combined;
    }
}
