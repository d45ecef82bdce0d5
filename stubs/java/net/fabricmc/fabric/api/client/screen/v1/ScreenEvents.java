// Stand-in for Fabric API's ScreenEvents: after-init for every screen, and per-screen after-render events made fresh at each init; fed by Screen's loader hooks.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (client, screen, w, h) -> ls.forEach(l -> l.afterInit(client, screen, w, h)));
    private static final Map<Screen, Event<AfterRender>> RENDER_EVENTS = new WeakHashMap<>();

    static {
        Screen.AFTER_INIT.add(screen -> {
            RENDER_EVENTS.remove(screen);
            AFTER_INIT.invoker().afterInit(Minecraft.getInstance(), screen, screen.width, screen.height);
        });
        Screen.AFTER_RENDER.add((screen, g, x, y, delta) -> {
            Event<AfterRender> event = RENDER_EVENTS.get(screen);
            if (event != null) event.invoker().afterRender(screen, g, x, y, delta);
        });
    }

    private ScreenEvents() {}

    public static Event<AfterRender> afterRender(Screen screen) {
        return RENDER_EVENTS.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, g, x, y, d) -> ls.forEach(l -> l.afterRender(sc, g, x, y, d))));
    }

    public interface AfterInit { void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight); }

    public interface AfterRender { void afterRender(Screen screen, GuiGraphics drawContext, int mouseX, int mouseY, float tickDelta); }
}
