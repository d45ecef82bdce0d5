// Stand-in for Fabric API's ServerLifecycleEvents: stopping and data-pack-reload, fired from the server's loader hooks.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ServerLifecycleEvents {
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopping(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(ls -> (server, resources, success) ->
            ls.forEach(l -> l.endDataPackReload(server, resources, success)));

    static {
        // The reload event always reports success as true here, while Fabric API passes false when
        // the reload failed.
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            public void serverStopping(MinecraftServer server) { SERVER_STOPPING.invoker().onServerStopping(server); }

            /** The host keeps no server resource manager, so none is passed. */
            public void dataPackReload(MinecraftServer server) { END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, null, true); }
        });
    }

    private ServerLifecycleEvents() {}

    public interface ServerStopping { void onServerStopping(MinecraftServer server); }

    public interface EndDataPackReload { void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success); }
}
