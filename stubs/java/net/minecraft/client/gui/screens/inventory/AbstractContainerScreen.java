// Stand-in for Minecraft's AbstractContainerScreen: a menu screen drawing its background and each slot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) { super(title); this.menu = menu; }

    protected void init() { leftPos = (width - imageWidth) / 2; topPos = (height - imageHeight) / 2; }
    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The background is drawn after the widgets here; the game draws it inside
        // renderBackground, beneath them.
        renderBg(g, partialTick, mouseX, mouseY);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) renderSlot(g, slot);
        g.pose().popPose();
    }

    protected void renderSlot(GuiGraphics g, Slot slot) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty() && slot.getNoItemIcon() != null) g.blitSprite(slot.getNoItemIcon().getSecond(), slot.x, slot.y, 16, 16);
        g.renderItem(stack, slot.x, slot.y);
        g.renderItemDecorations(font, stack, slot.x, slot.y);
    }
}
