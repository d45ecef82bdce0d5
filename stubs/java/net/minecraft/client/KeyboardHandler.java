// Stand-in for Minecraft's KeyboardHandler: key presses and typed characters go to the open screen, else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    // action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE.
    public void keyPress(long window, int key, int scanCode, int action, int mods) {
        // Ignores the window argument; the game handles only its own window's keys.
        if (action == GLFW.GLFW_RELEASE) GLFW.KEYS_DOWN.remove(key); else GLFW.KEYS_DOWN.add(key);
        InputConstants.Key k = InputConstants.getKey(key, scanCode);
        if (minecraft.screen != null) {
            if (action == GLFW.GLFW_RELEASE) minecraft.screen.keyReleased(key, scanCode, mods);
            else minecraft.screen.keyPressed(key, scanCode, mods);
            return;
        }
        KeyMapping.set(k, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) KeyMapping.click(k);
    }

    public void charTyped(long window, int codePoint, int mods) {
        if (minecraft.screen == null) return;
        for (char c : Character.toChars(codePoint)) minecraft.screen.charTyped(c, mods);
    }
}
