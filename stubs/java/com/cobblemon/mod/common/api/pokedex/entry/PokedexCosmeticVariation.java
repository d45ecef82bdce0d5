// Stand-in for Cobblemon's PokedexCosmeticVariation: a cosmetic look of a dex entry, by aspects.
package com.cobblemon.mod.common.api.pokedex.entry;

import java.util.List;

public class PokedexCosmeticVariation {
    private final String displayName;
    private final List<String> aspects;

    public PokedexCosmeticVariation(String displayName, List<String> aspects) {
        this.displayName = displayName;
        this.aspects = aspects;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getAspects() {
        return aspects;
    }
}
