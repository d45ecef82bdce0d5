// Stand-in for Minecraft's Item: an item kind, registered under an id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    @Override public Item asItem() { return this; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return getDescription(); }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    /**
     * Always false here; in the game an enchanted stack glints.
     */
    public boolean isFoil(ItemStack stack) { return false; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) { }

    @Override public String toString() { ResourceLocation id = BuiltInRegistries.ITEM.getKey(this); return String.valueOf(id); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
    }

    public interface TooltipContext {
        Level level();

        static TooltipContext of(Level level) { return () -> level; }
    }
}
