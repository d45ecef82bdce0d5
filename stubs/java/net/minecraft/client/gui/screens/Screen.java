// Stand-in for Minecraft's Screen: holds widgets, draws them, dispatches input to them, and defers one tooltip per frame.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    // Loader stand-ins (Fabric ScreenEvents, NeoForge ScreenEvent) listen here: after init, and after each render.
    public static final List<Consumer<Screen>> AFTER_INIT = new ArrayList<>();
    public interface AfterRender { void afterRender(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick); }
    public static final List<AfterRender> AFTER_RENDER = new ArrayList<>();

    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private List<FormattedCharSequence> deferredTooltip;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<? extends GuiEventListener> children() { return children; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
        for (Consumer<Screen> l : List.copyOf(AFTER_INIT)) l.accept(this);
    }

    protected void init() {}
    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }
    protected void rebuildWidgets() { clearWidgets(); setFocused(null); init(); }
    public void added() {}
    public void removed() {}
    public void tick() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.setScreen(null); }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }
    protected <T extends Renderable> T addRenderableOnly(T r) { renderables.add(r); return r; }
    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T w) { children.add(w); return w; }
    protected void removeWidget(GuiEventListener w) { if (w instanceof Renderable r) renderables.remove(r); children.remove(w); }
    protected void clearWidgets() { renderables.clear(); children.clear(); }
    // For loader stand-ins adding widgets to a screen after its init (Fabric Screens.getButtons, NeoForge Init.Post).
    public void addWidgetFromLoader(AbstractWidget w) { addRenderableWidget(w); }
    public void removeWidgetFromLoader(GuiEventListener w) { removeWidget(w); }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }

    // What the game's frame does: render, the loaders' after-render listeners, then the deferred tooltip.
    public void renderWithTooltip(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        render(g, mouseX, mouseY, partialTick);
        for (AfterRender l : List.copyOf(AFTER_RENDER)) l.afterRender(this, g, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) { g.renderTooltip(font, deferredTooltip, mouseX, mouseY); deferredTooltip = null; }
    }

    /**
     * This always draws the transparent fill; the game draws its menu background instead when no
     * level is loaded.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { renderTransparentBackground(g); }
    public void renderTransparentBackground(GuiGraphics g) { g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010); }
    public void setTooltipForNextRenderPass(List<FormattedCharSequence> lines) { deferredTooltip = lines; }

    /**
     * Escape closes the screen as in the game, but the game's Tab and arrow-key focus navigation
     * is absent here.
     */
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) { onClose(); return true; }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Only the Control keys count here, unlike the game, which checks the Command keys on macOS
     * instead.
     */
    public static boolean hasControlDown() { return down(GLFW.GLFW_KEY_LEFT_CONTROL) || down(GLFW.GLFW_KEY_RIGHT_CONTROL); }
    public static boolean hasShiftDown() { return down(GLFW.GLFW_KEY_LEFT_SHIFT) || down(GLFW.GLFW_KEY_RIGHT_SHIFT); }
    public static boolean hasAltDown() { return down(GLFW.GLFW_KEY_LEFT_ALT) || down(GLFW.GLFW_KEY_RIGHT_ALT); }
    /**
     * This reads key state through a fixed handle given to glfwGetKey, not through the game
     * window's own handle.
     */
    private static boolean down(int key) { return GLFW.glfwGetKey(1L, key) == GLFW.GLFW_PRESS; }
}
