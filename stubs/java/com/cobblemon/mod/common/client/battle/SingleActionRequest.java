// Stand-in for Cobblemon's SingleActionRequest: a choice the server asks of one active Pokémon.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.ShowdownSide;

public class SingleActionRequest {
    private final ActiveClientBattlePokemon activePokemon;
    private final ShowdownSide side;
    private final boolean forceSwitch;

    public SingleActionRequest(ActiveClientBattlePokemon activePokemon, ShowdownSide side, boolean forceSwitch) {
        this.activePokemon = activePokemon; this.side = side; this.forceSwitch = forceSwitch;
    }

    public ActiveClientBattlePokemon getActivePokemon() { return activePokemon; }
    public ShowdownSide getSide() { return side; }
}
