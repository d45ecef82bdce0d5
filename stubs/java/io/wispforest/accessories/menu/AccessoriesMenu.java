// Stand-in for Accessories' AccessoriesMenu: one slot for each accessory slot type, each with its empty-slot icon.
package io.wispforest.accessories.menu;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AccessoriesMenu extends AbstractContainerMenu {
    /** Slot types by name, with the block-atlas sprite shown in an empty slot (mods add their own, e.g. a trainer card slot). */
    public static final Map<String, ResourceLocation> SLOT_TYPES = new LinkedHashMap<>();

    public AccessoriesMenu(Container accessories) {
        int i = 0;
        for (ResourceLocation icon : SLOT_TYPES.values()) {
            addSlot(new Slot(accessories, i, 8 + 18 * i, 18) {
                public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() { return Pair.of(TextureAtlas.LOCATION_BLOCKS, icon); }
            });
            i++;
        }
    }

    /** The player's accessories: one stack for each slot type, empty until something is equipped. */
    public static Container container() {
        List<ItemStack> stacks = new ArrayList<>();
        SLOT_TYPES.keySet().forEach(name -> stacks.add(ItemStack.EMPTY));
        return new Container() {
            public int getContainerSize() { return stacks.size(); }
            public ItemStack getItem(int slot) { return stacks.get(slot); }
            public void setItem(int slot, ItemStack stack) { stacks.set(slot, stack); }
        };
    }
}
