// Stand-in for Cobblemon's CobblemonItems: the Cobblemon items the host needs, registered under the cobblemon namespace.
package com.cobblemon.mod.common.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class CobblemonItems {
    public static final Item POKE_BALL = register("poke_ball", new Item(new Item.Properties()));
    public static final PokemonItem POKEMON_MODEL = register("pokemon_model", new PokemonItem());
    public static final Item ORAN_BERRY = register("oran_berry", new Item(new Item.Properties()));
    public static final Item RED_APRICORN = register("red_apricorn", new Item(new Item.Properties()));

    private CobblemonItems() {}

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", name), item);
    }
}
