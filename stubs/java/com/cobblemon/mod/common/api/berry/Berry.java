// Stand-in for Cobblemon's Berry: a berry kind, named by the id it shares with its item.
package com.cobblemon.mod.common.api.berry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Berry {
    private final ResourceLocation identifier;
    private final int yield;

    public Berry(ResourceLocation identifier, int yield) {
        this.identifier = identifier;
        this.yield = yield;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    /** How many berries a ripe plant gives. */
    public int getYield() {
        return yield;
    }

    public Item item() {
        return BuiltInRegistries.ITEM.get(identifier);
    }
}
