// Stand-in for Cobblemon's PokemonGainedEvent: a Pokémon was added to a player's party or PC.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public record PokemonGainedEvent(UUID getPlayerId, Pokemon getPokemon) {
}
