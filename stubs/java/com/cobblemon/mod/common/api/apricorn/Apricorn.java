// Stand-in for Cobblemon's Apricorn: the apricorn colours, each with its item "cobblemon:<colour>_apricorn".
package com.cobblemon.mod.common.api.apricorn;

import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public enum Apricorn {
    BLACK, BLUE, GREEN, PINK, RED, WHITE, YELLOW;

    public Item item() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cobblemon", name().toLowerCase(Locale.ROOT) + "_apricorn"));
    }
}
