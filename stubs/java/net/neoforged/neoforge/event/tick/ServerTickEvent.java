// Stand-in for NeoForge's ServerTickEvent: posted (from the server's loader hooks) before (Pre) and after (Post) each server tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public abstract class ServerTickEvent extends Event {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void serverTickStart(MinecraftServer server) { NeoForge.EVENT_BUS.post(new Pre(server)); }

            public void serverTickEnd(MinecraftServer server) { NeoForge.EVENT_BUS.post(new Post(server)); }
        });
    }

    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) { super(server); }
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) { super(server); }
    }
}
