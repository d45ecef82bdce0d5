// Stand-in for Cobblemon's PokemonCapturedEvent: a player caught a Pokémon (posted once it is in the player's storage).
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

public record PokemonCapturedEvent(Pokemon getPokemon, ServerPlayer getPlayer, EmptyPokeBallEntity getPokeBallEntity) {
}
