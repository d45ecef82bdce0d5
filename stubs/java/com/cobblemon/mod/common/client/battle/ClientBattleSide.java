// Stand-in for Cobblemon's ClientBattleSide: one side of a battle, its actors and their active Pokémon.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

public class ClientBattleSide {
    private final List<ClientBattleActor> actors = new ArrayList<>();
    private ClientBattle battle;

    public List<ClientBattleActor> getActors() { return actors; }
    public void addActor(ClientBattleActor actor) { actors.add(actor); actor.setSide(this); }
    public List<ActiveClientBattlePokemon> getActiveClientBattlePokemon() {
        List<ActiveClientBattlePokemon> out = new ArrayList<>();
        for (ClientBattleActor a : actors) out.addAll(a.getActivePokemon());
        return out;
    }
    public ClientBattle getBattle() { return battle; }
    void setBattle(ClientBattle battle) { this.battle = battle; }
}
