// Stand-in for Accessories' AccessoriesExperimentalScreen: the accessories screen; each slot draws its own slot texture first.
package io.wispforest.accessories.client.gui;

import io.wispforest.accessories.menu.AccessoriesMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AccessoriesExperimentalScreen extends AbstractContainerScreen<AccessoriesMenu> {
    private static final ResourceLocation SLOT_FRAME = ResourceLocation.fromNamespaceAndPath("accessories", "slot/frame");

    public AccessoriesExperimentalScreen(AccessoriesMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        g.drawString(font, title, leftPos + 8, topPos + 6, 0x404040, false);
    }

    protected void renderSlot(GuiGraphics g, Slot slot) {
        if (!renderSlotTexture(g, slot, slot.getItem())) super.renderSlot(g, slot);
    }

    /** Draws the slot's frame; true when the slot needs nothing more, false to go on with the usual slot drawing. */
    private static boolean renderSlotTexture(GuiGraphics g, Slot slot, ItemStack renderStack) {
        g.blitSprite(SLOT_FRAME, slot.x - 1, slot.y - 1, 18, 18);
        return false;
    }
}
