// Stand-in for Cobblemon's CollectEggEvent: a player collected an egg from a pasture; the hatched Pokémon arrives later.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import net.minecraft.server.level.ServerPlayer;

public class CollectEggEvent extends Cancelable {
    private final ServerPlayer player;

    public CollectEggEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }
}
