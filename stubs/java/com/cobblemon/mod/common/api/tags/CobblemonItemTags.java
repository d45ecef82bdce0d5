// Stand-in for Cobblemon's CobblemonItemTags: the item tags the host defines (which items Pokémon may or may not hold).
package com.cobblemon.mod.common.api.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class CobblemonItemTags {
    public static final TagKey<Item> BLACKLISTED_ITEMS_TO_HOLD = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", "held/blacklisted_items_to_hold"));
    public static final TagKey<Item> WHITELISTED_ITEMS_TO_HOLD = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", "held/whitelisted_items_to_hold"));

    private CobblemonItemTags() {
    }
}
