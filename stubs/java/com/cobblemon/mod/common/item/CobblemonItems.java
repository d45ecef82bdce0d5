// Stand-in for Cobblemon's CobblemonItems: the Cobblemon items the host needs, registered under the cobblemon namespace.
package com.cobblemon.mod.common.item;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class CobblemonItems {
    public static final Item POKE_BALL = register("poke_ball", new Item(new Item.Properties()));
    public static final PokemonItem POKEMON_MODEL = register("pokemon_model", new PokemonItem());
    /** A berry's tooltip has its description under its name. */
    public static final Item ORAN_BERRY = register("oran_berry", new Item(new Item.Properties()) {
        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
            lines.add(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        }
    });
    public static final Item RED_APRICORN = register("red_apricorn", new Item(new Item.Properties()));
    public static final Item HELIX_FOSSIL = register("helix_fossil", new Item(new Item.Properties()));

    private CobblemonItems() {}

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", name), item);
    }
}
