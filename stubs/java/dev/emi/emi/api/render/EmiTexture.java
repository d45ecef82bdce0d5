// Stand-in for EMI's EmiTexture: a piece of EMI's widget texture, drawn as a box.
package dev.emi.emi.api.render;

import net.minecraft.client.gui.GuiGraphics;

public class EmiTexture implements EmiRenderable {
    public static final EmiTexture EMPTY_ARROW = new EmiTexture(24, 17);
    public final int width, height;

    public EmiTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws only an outline, unlike EMI's texture.
     */
    public void render(GuiGraphics draw, int x, int y, float delta) { draw.renderOutline(x, y, width, height, 0xFF8B8B8B); }
}
