// Stand-in for Cobblemon's BattleEvent: an event about a battle.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.battles.PokemonBattle;

public interface BattleEvent {
    PokemonBattle getBattle();
}
