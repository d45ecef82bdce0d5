// Stand-in for Cobblemon's BattleContext: what caused a battle effect, e.g. the Pokémon whose move knocked out another.
package com.cobblemon.mod.common.api.battles.interpreter;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public record BattleContext(String getId, BattlePokemon getOrigin) {
}
