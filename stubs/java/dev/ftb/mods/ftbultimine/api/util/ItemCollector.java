// Stand-in for FTB Ultimine's ItemCollector: gathers the items an ultimine harvest yields.
package dev.ftb.mods.ftbultimine.api.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class ItemCollector {
    public final List<ItemStack> items = new ArrayList<>();

    public void add(ItemStack stack) { if (!stack.isEmpty()) items.add(stack); }
}
