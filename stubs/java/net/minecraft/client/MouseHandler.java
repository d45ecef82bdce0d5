// Stand-in for Minecraft's MouseHandler: the pointer in window pixels; presses, moves and scrolls go to the open screen as the game sends them.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
    public double guiX() { return xpos / minecraft.getWindow().getGuiScale(); }
    public double guiY() { return ypos / minecraft.getWindow().getGuiScale(); }

    // action: GLFW_PRESS or GLFW_RELEASE.
    public void onPress(long window, int button, int action, int mods) {
        if (action == GLFW.GLFW_PRESS) GLFW.BUTTONS_DOWN.add(button); else GLFW.BUTTONS_DOWN.remove(button);
        Screen screen = minecraft.screen;
        if (action == GLFW.GLFW_PRESS) activeButton = button; else if (activeButton == button) activeButton = -1;
        // With no screen open a press reaches no key mapping, unlike the game, which clicks
        // mouse-bound mappings.
        if (screen == null) return;
        if (action == GLFW.GLFW_PRESS) screen.mouseClicked(guiX(), guiY(), button);
        else screen.mouseReleased(guiX(), guiY(), button);
    }

    // Window-pixel position; with a button held the open screen also gets a drag.
    public void onMove(long window, double x, double y) {
        double s = minecraft.getWindow().getGuiScale(), dx = (x - xpos) / s, dy = (y - ypos) / s;
        xpos = x; ypos = y;
        Screen screen = minecraft.screen;
        if (screen == null) return;
        screen.mouseMoved(guiX(), guiY());
        if (activeButton != -1) screen.mouseDragged(guiX(), guiY(), activeButton, dx, dy);
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(guiX(), guiY(), xOffset, yOffset);
    }
}
