// Stand-in for Minecraft's AbstractWidget: a positioned GUI element with hover, click, focus and tooltip.
package net.minecraft.client.gui.components;

import java.time.Duration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int width, height;
    private int x, y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true, visible = true;
    protected float alpha = 1f;
    private boolean focused;
    private Tooltip tooltip;
    private Duration tooltipDelay = Duration.ZERO;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = g.containsPointInScissor(mouseX, mouseY) && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(g, mouseX, mouseY, partialTick);
        if (tooltip != null && isHovered && Minecraft.getInstance().screen != null)
            Minecraft.getInstance().screen.setTooltipForNextRenderPass(tooltip.toCharSequence(Minecraft.getInstance()));
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public void onClick(double mouseX, double mouseY) {}
    public void onRelease(double mouseX, double mouseY) {}
    protected void onDrag(double mouseX, double mouseY, double dx, double dy) {}
    protected boolean isValidClickButton(int button) { return button == 0; }
    protected boolean clicked(double mx, double my) { return active && visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean mouseClicked(double mx, double my, int button) {
        if (active && visible && isValidClickButton(button) && clicked(mx, my)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            onClick(mx, my);
            return true;
        }
        return false;
    }
    public boolean mouseReleased(double mx, double my, int button) {
        if (isValidClickButton(button)) { onRelease(mx, my); return true; }
        return false;
    }
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (isValidClickButton(button)) { onDrag(mx, my, dx, dy); return true; }
        return false;
    }
    public boolean isMouseOver(double mx, double my) { return active && visible && mx >= x && my >= y && mx < x + width && my < y + height; }
    /**
     * Plays nothing in this stub, unlike Minecraft, which plays the UI button click sound through
     * the given manager.
     */
    public void playDownSound(SoundManager manager) {}

    public boolean isHovered() { return isHovered; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    public boolean isActive() { return visible && active; }
    public void setFocused(boolean f) { focused = f; }
    public boolean isFocused() { return focused; }
    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRight() { return x + width; }
    public int getBottom() { return y + height; }
    public void setSize(int w, int h) { width = w; height = h; }
    public void setRectangle(int w, int h, int x, int y) { setSize(w, h); setPosition(x, y); }
    public Component getMessage() { return message; }
    public void setMessage(Component m) { message = m; }
    public void setTooltip(Tooltip t) { tooltip = t; }
    /**
     * The delay is stored but never read in this stub, so a tooltip shows at once; Minecraft waits
     * this long while the widget is hovered.
     */
    public void setTooltipDelay(Duration d) { tooltipDelay = d; }

    protected void renderScrollingString(GuiGraphics g, net.minecraft.client.gui.Font font, int margin, int color) {
        Component m = getMessage();
        int w = font.width(m), avail = width - margin * 2;
        // Cuts an overlong label to fit in this stub, where Minecraft instead scrolls such a label
        // back and forth over time.
        String s = w <= avail ? null : font.plainSubstrByWidth(m.getString(), avail);
        if (s == null) g.drawCenteredString(font, m, x + width / 2, y + (height - 8) / 2, color);
        else g.drawString(font, s, x + margin, y + (height - 8) / 2, color);
    }
}
