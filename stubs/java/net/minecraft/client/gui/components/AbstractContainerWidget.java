// Stand-in for Minecraft's AbstractContainerWidget: a widget that holds child listeners.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerWidget extends AbstractWidget implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    public AbstractContainerWidget(int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public boolean isDragging() { return dragging; }
    public void setDragging(boolean d) { dragging = d; }
    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener f) {
        if (focused != null && focused != f) focused.setFocused(false);
        if (f != null) f.setFocused(true);
        focused = f;
    }
}
