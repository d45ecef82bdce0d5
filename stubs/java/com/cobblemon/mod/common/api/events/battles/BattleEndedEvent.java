// Stand-in for Cobblemon's BattleEndedEvent: a battle is over (any way it ended).
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.battles.PokemonBattle;

public record BattleEndedEvent(PokemonBattle getBattle) implements BattleEvent {
}
