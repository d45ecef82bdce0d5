// Stand-in for Cobblemon's StringSpeciesFeature: a named text feature of a Pokémon (e.g. "season" = "spring"), shown as an aspect.
package com.cobblemon.mod.common.api.pokemon.feature;

public class StringSpeciesFeature implements SpeciesFeature {
    private final String name;
    private String value;

    public StringSpeciesFeature(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The value is the aspect (e.g. "spring"). */
    @Override
    public String aspect() {
        return value;
    }
}
