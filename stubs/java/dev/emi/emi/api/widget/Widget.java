// Stand-in for EMI's Widget: a part of a recipe's display with bounds, drawing, tooltip and clicks.
package dev.emi.emi.api.widget;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public abstract class Widget {
    public final int x, y, width, height;

    protected Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int mouseX, int mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    public abstract void render(GuiGraphics draw, int mouseX, int mouseY, float delta);

    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) { return List.of(); }

    public boolean mouseClicked(int mouseX, int mouseY, int button) { return false; }
}
