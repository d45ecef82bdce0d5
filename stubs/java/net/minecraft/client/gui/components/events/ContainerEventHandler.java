// Stand-in for Minecraft's ContainerEventHandler: passes events to children, tracking focus and dragging.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();
    boolean isDragging();
    void setDragging(boolean dragging);
    GuiEventListener getFocused();
    void setFocused(GuiEventListener focused);

    default Optional<GuiEventListener> getChildAt(double x, double y) {
        for (GuiEventListener c : children()) if (c.isMouseOver(x, y)) return Optional.of(c);
        return Optional.empty();
    }

    default boolean mouseClicked(double x, double y, int button) {
        for (GuiEventListener c : List.copyOf(children())) {
            if (c.mouseClicked(x, y, button)) {
                setFocused(c);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    default boolean mouseReleased(double x, double y, int button) {
        if (button == 0 && isDragging()) {
            setDragging(false);
            if (getFocused() != null) return getFocused().mouseReleased(x, y, button);
        }
        return getChildAt(x, y).filter(c -> c.mouseReleased(x, y, button)).isPresent();
    }

    default boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        return getFocused() != null && isDragging() && button == 0 && getFocused().mouseDragged(x, y, button, dx, dy);
    }

    default boolean mouseScrolled(double x, double y, double sx, double sy) {
        return getChildAt(x, y).filter(c -> c.mouseScrolled(x, y, sx, sy)).isPresent();
    }

    default boolean keyPressed(int key, int scan, int mods) { return getFocused() != null && getFocused().keyPressed(key, scan, mods); }
    default boolean keyReleased(int key, int scan, int mods) { return getFocused() != null && getFocused().keyReleased(key, scan, mods); }
    default boolean charTyped(char ch, int mods) { return getFocused() != null && getFocused().charTyped(ch, mods); }
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return getFocused() != null; }
}
