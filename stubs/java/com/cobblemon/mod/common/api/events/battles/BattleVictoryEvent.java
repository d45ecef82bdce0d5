// Stand-in for Cobblemon's BattleVictoryEvent: a battle was won, with its winners and losers.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.PokemonBattle;
import java.util.List;

public record BattleVictoryEvent(PokemonBattle getBattle, List<BattleActor> getWinners, List<BattleActor> getLosers, boolean getWasWildCapture) implements BattleEvent {
}
