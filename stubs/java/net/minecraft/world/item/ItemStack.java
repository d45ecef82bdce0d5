// Stand-in for Minecraft's ItemStack: an item with a count and its data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Where the game fires the loaders' tooltip events (NeoForge's ItemTooltipEvent, Fabric's ItemTooltipCallback). */
    public static final List<TooltipHook> TOOLTIP_HOOKS = new ArrayList<>();

    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) { this(item, 1); }

    /**
     * Starts with no components, where the game's stack starts from its item's default components.
     */
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, new PatchedDataComponentMap()); }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return !isEmpty() && net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(item).is(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    /**
     * Reads the item's default here; the game reads the stack's max-stack-size component.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty() || n <= 0) return EMPTY;
        return new ItemStack(item, n, components.copy());
    }

    public DataComponentMap getComponents() { return components; }
    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }
    public <T> T set(DataComponentType<? super T> type, T value) { return components.set(type, value); }

    /**
     * Ignores any custom name, which the game's stack shows in place of the item name.
     */
    public Component getHoverName() { return getItem().getName(this); }
    public boolean hasFoil() { return !isEmpty() && item.isFoil(this); }

    /**
     * Only the name, item text and hooks; the game also adds enchantments, modifiers and advanced
     * details.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        if (isEmpty()) return lines;
        lines.add(getHoverName());
        item.appendHoverText(this, context, lines, flag);
        for (TooltipHook hook : List.copyOf(TOOLTIP_HOOKS)) hook.tooltip(this, context, flag, lines);
        return lines;
    }

    public interface TooltipHook {
        void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        if (!isSameItem(a, b) || !a.components.keySet().equals(b.components.keySet())) return false;
        for (DataComponentType<?> type : a.components.keySet()) if (!Objects.equals(a.get(type), b.get(type))) return false;
        return true;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
