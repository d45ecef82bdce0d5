// Stand-in for the oscobblemon helper library's PokemonSize: a Pokémon's scale modifier, effective scale and size class.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonSize {
  private PokemonSize() {}

  public static float scaleModifier(Pokemon pokemon) {
    return pokemon.getScaleModifier();
  }

  /** The form's base scale times the Pokémon's own modifier. */
  public static float effectiveScale(Pokemon pokemon) {
    return (pokemon.getForm() == null ? 1.0F : pokemon.getForm().getBaseScale()) * scaleModifier(pokemon);
  }

  /** oscobblemon.size.tiny (< 0.8), small (< 0.95), average (to 1.05), large (to 1.25) or huge. */
  public static String translationKey(Pokemon pokemon) {
    float scale = scaleModifier(pokemon);
    String size = scale < 0.8F ? "tiny" : scale < 0.95F ? "small" : scale <= 1.05F ? "average" : scale <= 1.25F ? "large" : "huge";
    return "oscobblemon.size." + size;
  }
}
