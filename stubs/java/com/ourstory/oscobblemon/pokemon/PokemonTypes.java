// Stand-in for the oscobblemon helper library's PokemonTypes: whether a Pokémon has a given elemental type.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonTypes {
  private PokemonTypes() {}

  public static boolean hasType(Pokemon pokemon, ElementalType type) {
    if (pokemon == null || type == null || pokemon.getTypes() == null) return false;
    for (ElementalType own : pokemon.getTypes()) {
      if (type.equals(own)) return true;
    }
    return false;
  }
}
