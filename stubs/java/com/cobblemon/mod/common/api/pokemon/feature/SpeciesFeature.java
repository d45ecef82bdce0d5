// Stand-in for Cobblemon's SpeciesFeature: a named extra datum of a Pokémon that may add an aspect.
package com.cobblemon.mod.common.api.pokemon.feature;

public interface SpeciesFeature {
    String getName();

    /** The aspect this feature gives, or null. */
    String aspect();
}
