// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    /**
     * Unlike the game, the item gets no random starting motion.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
        this.bbWidth = 0.25F;
        this.bbHeight = 0.25F;
    }

    public ItemStack getItem() { return item; }

    @Override public Component getName() { return hasCustomName() ? super.getName() : item.getHoverName(); }
}
