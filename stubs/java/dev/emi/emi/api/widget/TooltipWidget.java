// Stand-in for EMI's TooltipWidget: an area that shows a tooltip when hovered.
package dev.emi.emi.api.widget;

import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public class TooltipWidget extends Widget {
    private final BiFunction<Integer, Integer, List<ClientTooltipComponent>> tooltip;

    public TooltipWidget(BiFunction<Integer, Integer, List<ClientTooltipComponent>> tooltip, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.tooltip = tooltip;
    }

    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {}

    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) { return tooltip.apply(mouseX, mouseY); }
}
