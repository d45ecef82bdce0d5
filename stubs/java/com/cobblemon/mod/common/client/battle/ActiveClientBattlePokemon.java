// Stand-in for Cobblemon's ActiveClientBattlePokemon: an active position on a side, holding its current battler.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.Targetable;

public class ActiveClientBattlePokemon implements Targetable {
    private final ClientBattleActor actor;
    private ClientBattlePokemon battlePokemon;
    private float xDisplacement;

    public ActiveClientBattlePokemon(ClientBattleActor actor, ClientBattlePokemon battlePokemon) { this.actor = actor; this.battlePokemon = battlePokemon; }

    public ClientBattleActor getActor() { return actor; }
    public ClientBattlePokemon getBattlePokemon() { return battlePokemon; }
    public float getXDisplacement() { return xDisplacement; }
    public void setXDisplacement(float x) { xDisplacement = x; }
    public String getActorShowdownId() { return actor.getShowdownId(); }
    public boolean isAllied(Targetable other) { return other instanceof ActiveClientBattlePokemon o && o.actor.getSide() == actor.getSide(); }
    public java.util.List<ActiveClientBattlePokemon> getAllActivePokemon() {
        java.util.List<ActiveClientBattlePokemon> all = new java.util.ArrayList<>();
        for (ClientBattleSide s : actor.getSide().getBattle().getSides()) all.addAll(s.getActiveClientBattlePokemon());
        return all;
    }
    public boolean isEmpty() { return battlePokemon == null; }
}
