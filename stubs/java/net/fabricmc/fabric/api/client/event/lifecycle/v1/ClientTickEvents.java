// Stand-in for Fabric API's ClientTickEvents: end of each client tick, fired from the client's tick hook.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> client -> ls.forEach(l -> l.onEndTick(client)));

    static {
        Minecraft.END_TICK.add(client -> END_CLIENT_TICK.invoker().onEndTick(client));
    }

    private ClientTickEvents() {}

    public interface EndTick { void onEndTick(Minecraft client); }
}
