// Stand-in for Minecraft's Slot: one container slot placed at x, y in a menu.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    /** Atlas and sprite drawn in an empty slot; none by default. */
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() { return null; }
}
