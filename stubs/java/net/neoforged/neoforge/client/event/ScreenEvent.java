// Stand-in for NeoForge's ScreenEvent: posted on the game bus after a screen's init and after each render (fed by Screen's loader hooks).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public abstract class ScreenEvent extends Event {
    static {
        Screen.AFTER_INIT.add(screen -> NeoForge.EVENT_BUS.post(new Init.Post(screen)));
        Screen.AFTER_RENDER.add((screen, g, x, y, delta) -> NeoForge.EVENT_BUS.post(new Render.Post(screen, g, x, y, delta)));
    }

    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        /**
         * Casts to AbstractWidget, so other listeners throw here; NeoForge accepts any
         * GuiEventListener.
         */
        public void addListener(GuiEventListener listener) { getScreen().addWidgetFromLoader((AbstractWidget) listener); }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics graphics;
        private final int mouseX, mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.graphics = graphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        /**
         * Only the graphics has a getter here; NeoForge also exposes mouse position and partial
         * tick.
         */
        public GuiGraphics getGuiGraphics() { return graphics; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { super(screen, graphics, mouseX, mouseY, partialTick); }
        }
    }
}
