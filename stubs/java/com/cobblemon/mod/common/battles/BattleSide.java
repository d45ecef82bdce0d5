// Stand-in for Cobblemon's BattleSide: the actors on one side of a battle.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import java.util.List;

public class BattleSide {
    private final List<BattleActor> actors;
    private PokemonBattle battle;

    public BattleSide(BattleActor... actors) {
        this.actors = List.of(actors);
        for (BattleActor a : actors) a.setSide(this);
    }

    public List<BattleActor> getActors() { return actors; }

    public PokemonBattle getBattle() { return battle; }

    void setBattle(PokemonBattle battle) { this.battle = battle; }

    public BattleSide getOppositeSide() { return battle.getSide1() == this ? battle.getSide2() : battle.getSide1(); }
}
