// Stand-in for Cobblemon's ItemDropEntry: drops an item (id) in a quantity or quantity range, with a percentage chance.
package com.cobblemon.mod.common.api.drop;

import kotlin.ranges.IntRange;
import net.minecraft.resources.ResourceLocation;

public class ItemDropEntry implements DropEntry {
    private ResourceLocation item;
    private int quantity = 1;
    private IntRange quantityRange;
    private float percentage = 100F;

    public ResourceLocation getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public IntRange getQuantityRange() {
        return quantityRange;
    }

    @Override
    public float getPercentage() {
        return percentage;
    }
}
