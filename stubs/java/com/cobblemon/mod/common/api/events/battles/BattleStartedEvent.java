// Stand-in for Cobblemon's BattleStartedEvent: Pre (cancelable, before the battle is registered) and Post (once it started).
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.battles.PokemonBattle;

public interface BattleStartedEvent extends BattleEvent {
    class Pre extends Cancelable implements BattleStartedEvent {
        private final PokemonBattle battle;

        public Pre(PokemonBattle battle) { this.battle = battle; }

        @Override
        public PokemonBattle getBattle() { return battle; }
    }

    record Post(PokemonBattle getBattle) implements BattleStartedEvent {
    }
}
