// Stand-in for Fabric API's ItemTooltipCallback: lets listeners append to an item's tooltip lines, in order (fired by ItemStack.getTooltipLines).
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = Hook.install(new Event<>(ls -> (stack, context, type, lines) -> ls.forEach(l -> l.getTooltip(stack, context, type, lines))));

    void getTooltip(ItemStack stack, Item.TooltipContext tooltipContext, TooltipFlag tooltipType, List<Component> lines);

    /** Fires the event at the end of each ItemStack.getTooltipLines, as Fabric API's mixin does. */
    final class Hook {
        private Hook() {}

        static Event<ItemTooltipCallback> install(Event<ItemTooltipCallback> event) {
            ItemStack.TOOLTIP_HOOKS.add((stack, context, flag, lines) -> event.invoker().getTooltip(stack, context, flag, lines));
            return event;
        }
    }
}
