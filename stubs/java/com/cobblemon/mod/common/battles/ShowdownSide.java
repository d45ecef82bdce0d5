// Stand-in for Cobblemon's ShowdownSide: a battle request's view of the requesting side's Pokémon.
package com.cobblemon.mod.common.battles;

import java.util.List;

public class ShowdownSide {
    private final List<ShowdownPokemon> pokemon;

    public ShowdownSide(List<ShowdownPokemon> pokemon) { this.pokemon = pokemon; }

    public List<ShowdownPokemon> getPokemon() { return pokemon; }
}
