// Stand-in for Minecraft's DefaultTooltipPositioner: right of and above the mouse, kept on screen.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    public Vector2ic positionTooltip(int sw, int sh, int mx, int my, int w, int h) {
        int x = mx + 12, y = my - 12;
        if (x + w > sw) x = Math.max(mx - 16 - w, 4);
        if (y + h + 3 > sh) y = sh - h - 3;
        return new Vector2i(x, Math.max(y, 4));
    }
}
