// Stand-in for Cobblemon's MoveCategoryIcon: draws a move's damage category icon (a box with its initial).
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class MoveCategoryIcon {
    private final Number x, y;
    private final DamageCategory category;
    private final float opacity;

    public MoveCategoryIcon(Number x, Number y, DamageCategory category, float opacity) { this.x = x; this.y = y; this.category = category; this.opacity = opacity; }

    public void render(GuiGraphics g) {
        int a = Math.round(255 * opacity) << 24, left = x.intValue(), top = y.intValue();
        g.fill(left, top, left + 12, top + 7, a | 0x606060);
        g.drawString(Minecraft.getInstance().font, category.getName().substring(0, 1).toUpperCase(), left + 3, top, a | 0xFFFFFF, false);
    }
}
