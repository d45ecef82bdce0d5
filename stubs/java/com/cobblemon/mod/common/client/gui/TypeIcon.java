// Stand-in for Cobblemon's TypeIcon: draws one or two elemental type icons (a coloured box with the type's initial).
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class TypeIcon {
    private final Number x, y;
    private final ElementalType type, secondaryType;
    private final boolean centeredX, small;
    private final float secondaryOffset, doubleCenteredOffset, opacity;

    public TypeIcon(Number x, Number y, ElementalType type, ElementalType secondaryType, boolean centeredX, boolean small, float secondaryOffset, float doubleCenteredOffset, float opacity) {
        this.x = x; this.y = y; this.type = type; this.secondaryType = secondaryType; this.centeredX = centeredX; this.small = small;
        this.secondaryOffset = secondaryOffset; this.doubleCenteredOffset = doubleCenteredOffset; this.opacity = opacity;
    }

    public void render(GuiGraphics g) {
        int size = small ? 18 / 2 : 18;
        int left = Math.round(x.floatValue() - (centeredX ? size / 2f : 0) - (secondaryType != null ? doubleCenteredOffset : 0));
        draw(g, type, left, Math.round(y.floatValue()), size);
        if (secondaryType != null) draw(g, secondaryType, Math.round(left + secondaryOffset), Math.round(y.floatValue()), size);
    }

    private void draw(GuiGraphics g, ElementalType t, int x, int y, int size) {
        int a = Math.round(255 * opacity) << 24;
        g.fill(x, y, x + size, y + size, a | (t.getHue() & 0xFFFFFF));
        g.drawString(Minecraft.getInstance().font, t.getName().substring(0, 1).toUpperCase(), x + (size - 6) / 2 + 1, y + (size - 8) / 2 + 1, a | 0xFFFFFF, false);
    }
}
