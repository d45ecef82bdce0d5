// Stand-in for Cobblemon's CobblemonBlocks: the berry and apricorn blocks the host's world can hold, registered under the cobblemon namespace.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.apricorn.Apricorn;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.item.CobblemonItems;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class CobblemonBlocks {
    public static final BerryBlock ORAN_BERRY = register("oran_berry", new BerryBlock(new Berry(BuiltInRegistries.ITEM.getKey(CobblemonItems.ORAN_BERRY), 3), Block.Properties.of()));
    public static final ApricornBlock RED_APRICORN = register("red_apricorn", new ApricornBlock(Apricorn.RED, Block.Properties.of()));

    private CobblemonBlocks() {}

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("cobblemon", name), block);
    }
}
