// Stand-in for Cobblemon's Requirement: a condition a Pokémon must meet (evolutions), read from JSON by its variant.
package com.cobblemon.mod.common.api.pokemon.requirement;

import com.cobblemon.mod.common.pokemon.Pokemon;

public interface Requirement {
    boolean check(Pokemon pokemon);
}
