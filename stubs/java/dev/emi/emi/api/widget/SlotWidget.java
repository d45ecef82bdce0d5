// Stand-in for EMI's SlotWidget: a slot showing an ingredient, with extra tooltip lines.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class SlotWidget extends Widget {
    public final EmiIngredient stack;
    private final List<Component> tooltip = new ArrayList<>();

    public SlotWidget(EmiIngredient stack, int x, int y) {
        super(x, y, 18, 18);
        this.stack = stack;
    }

    public SlotWidget appendTooltip(Component line) { tooltip.add(line); return this; }

    /**
     * Gives only the appended lines, whereas EMI's slot tooltip also shows the ingredient's own
     * tooltip.
     */
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return tooltip.stream().map(line -> ClientTooltipComponent.create(line.getVisualOrderText())).toList();
    }

    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        draw.renderOutline(x, y, width, height, 0xFF8B8B8B);
        if (!stack.isEmpty()) stack.getEmiStacks().getFirst().render(draw, x + 1, y + 1, delta);
    }
}
