// Stand-in for Minecraft's InventoryMenu: the player's own inventory menu, one slot per inventory slot.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        // Menu slot i is inventory slot i here; the game's menu starts with crafting and armor
        // slots.
        for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(new Slot(inventory, i, 0, 0));
    }
}
