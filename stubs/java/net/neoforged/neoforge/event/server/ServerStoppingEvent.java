// Stand-in for NeoForge's ServerStoppingEvent: posted (from the server's loader hook) when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public class ServerStoppingEvent extends Event {
    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void serverStopping(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)); }
        });
    }

    private final MinecraftServer server;

    public ServerStoppingEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
}
