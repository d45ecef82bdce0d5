// Stand-in for Fabric API's ServerTickEvents: start and end of each server tick, fired from the server's loader hooks.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(ls -> server -> ls.forEach(l -> l.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(ls -> server -> ls.forEach(l -> l.onEndTick(server)));

    static {
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void serverTickStart(MinecraftServer server) { START_SERVER_TICK.invoker().onStartTick(server); }

            public void serverTickEnd(MinecraftServer server) { END_SERVER_TICK.invoker().onEndTick(server); }
        });
    }

    private ServerTickEvents() {}

    public interface StartTick { void onStartTick(MinecraftServer server); }

    public interface EndTick { void onEndTick(MinecraftServer server); }
}
