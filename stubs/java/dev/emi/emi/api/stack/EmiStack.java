// Stand-in for EMI's EmiStack: an item stack with amount and chance, as EMI shows it.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class EmiStack implements EmiIngredient, EmiRenderable {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.EMPTY);
    private final ItemStack stack;
    private long amount;
    private float chance = 1;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
        this.amount = stack.getCount();
    }

    public static EmiStack of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new EmiStack(stack.copy()); }

    public ItemStack getItemStack() { return stack; }

    public Component getName() { return stack.getHoverName(); }

    public EmiStack setAmount(long amount) { this.amount = amount; return this; }

    public EmiStack setChance(float chance) { this.chance = chance; return this; }

    public EmiStack copy() { return new EmiStack(stack.copy()).setAmount(amount).setChance(chance); }

    public List<EmiStack> getEmiStacks() { return List.of(this); }

    public boolean isEmpty() { return stack.isEmpty(); }

    /**
     * Only the item is drawn here, while EMI's EmiStack also draws its amount.
     */
    public void render(GuiGraphics draw, int x, int y, float delta) { draw.renderItem(stack, x, y); }
}
