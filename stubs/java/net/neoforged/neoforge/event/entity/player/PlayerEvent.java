// Stand-in for NeoForge's PlayerEvent: events about a player, with the login and logout ones (posted from the server's loader hooks).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public abstract class PlayerEvent extends Event {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void playerJoin(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerLoggedInEvent(player)); }

            public void playerLeave(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerLoggedOutEvent(player)); }
        });
    }

    private final Player player;

    protected PlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }
}
