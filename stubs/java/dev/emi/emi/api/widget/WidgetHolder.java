// Stand-in for EMI's WidgetHolder: where a recipe adds the widgets of its display.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public interface WidgetHolder {
    int getWidth();

    int getHeight();

    <T extends Widget> T add(T widget);

    default DrawableWidget addDrawable(int x, int y, int width, int height, DrawableWidget.DrawableWidgetConsumer consumer) {
        return add(new DrawableWidget(x, y, width, height, consumer));
    }

    default TooltipWidget addTooltip(BiFunction<Integer, Integer, List<ClientTooltipComponent>> tooltip, int x, int y, int width, int height) {
        return add(new TooltipWidget(tooltip, x, y, width, height));
    }

    default TooltipWidget addTooltipText(List<Component> text, int x, int y, int width, int height) {
        List<ClientTooltipComponent> lines = text.stream().map(c -> ClientTooltipComponent.create(c.getVisualOrderText())).toList();
        return addTooltip((mx, my) -> lines, x, y, width, height);
    }

    default SlotWidget addSlot(EmiIngredient ingredient, int x, int y) { return add(new SlotWidget(ingredient, x, y)); }

    default ButtonWidget addButton(int x, int y, int width, int height, int u, int v, BooleanSupplier isActive, ButtonWidget.ClickAction action) {
        return add(new ButtonWidget(x, y, width, height, u, v, isActive, action));
    }
}
