// Stand-in for Cobblemon's PokemonFilter: one condition of a PC search.
package com.cobblemon.mod.common.api.storage.pc.search;

import com.cobblemon.mod.common.pokemon.Pokemon;

@FunctionalInterface
public interface PokemonFilter {
    boolean test(Pokemon pokemon);

    default PokemonFilter inverted() { return pokemon -> !test(pokemon); }
}
