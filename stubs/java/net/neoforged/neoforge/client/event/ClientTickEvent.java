// Stand-in for NeoForge's ClientTickEvent: posted after each client tick (from the client's tick hook).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public abstract class ClientTickEvent extends Event {
    static {
        Minecraft.END_TICK.add(client -> NeoForge.EVENT_BUS.post(new Post()));
    }

    public static class Post extends ClientTickEvent {}
}
