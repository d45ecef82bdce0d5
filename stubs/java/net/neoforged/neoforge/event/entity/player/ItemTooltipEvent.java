// Stand-in for NeoForge's ItemTooltipEvent: an item's tooltip lines, open to listeners before display (from ItemStack.getTooltipLines' loader hook).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

public class ItemTooltipEvent extends Event {
    static {
        // Context and flag are dropped; NeoForge's event exposes both.
        ItemStack.TOOLTIP_HOOKS.add((stack, context, flag, lines) -> NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines)));
    }

    private final ItemStack stack;
    private final List<Component> toolTip;

    /**
     * Unlike NeoForge's event, no damage source is carried.
     */
    public ItemTooltipEvent(ItemStack stack, List<Component> toolTip) {
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }

    public List<Component> getToolTip() { return toolTip; }
}
