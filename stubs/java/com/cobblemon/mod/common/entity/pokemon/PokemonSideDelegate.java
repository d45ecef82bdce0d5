// Stand-in for Cobblemon's PokemonSideDelegate: the server- or client-side half of a Pokémon entity.
package com.cobblemon.mod.common.entity.pokemon;

public interface PokemonSideDelegate {
}
