// Stand-in for Minecraft's AbstractContainerEventHandler: holds the focused child and the dragging flag.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    public boolean isDragging() { return dragging; }
    public void setDragging(boolean dragging) { this.dragging = dragging; }
    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener f) {
        if (focused == f) return;
        if (focused != null) focused.setFocused(false);
        if (f != null) f.setFocused(true);
        focused = f;
    }
}
