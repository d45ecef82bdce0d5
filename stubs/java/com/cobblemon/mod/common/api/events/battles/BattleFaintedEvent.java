// Stand-in for Cobblemon's BattleFaintedEvent: a battle Pokémon fainted; the context names the Pokémon that caused it.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.interpreter.BattleContext;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public record BattleFaintedEvent(PokemonBattle getBattle, BattlePokemon getKilled, BattleContext getContext) implements BattleEvent {
}
