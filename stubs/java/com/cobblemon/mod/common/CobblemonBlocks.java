// Stand-in for Cobblemon's CobblemonBlocks: the berry, apricorn, healing machine, Poké Snack and fossil machine blocks the host's world can hold, registered under the cobblemon namespace.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.apricorn.Apricorn;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.FossilAnalyzerBlock;
import com.cobblemon.mod.common.block.HealingMachineBlock;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.block.PokeSnackBlock;
import com.cobblemon.mod.common.block.RestorationTankBlock;
import com.cobblemon.mod.common.item.CobblemonItems;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only seven blocks exist in this stub, one berry and one apricorn colour among them, while
 * Cobblemon's CobblemonBlocks registers every berry, every apricorn colour and many more blocks.
 */
public final class CobblemonBlocks {
    public static final BerryBlock ORAN_BERRY = register("oran_berry", new BerryBlock(new Berry(BuiltInRegistries.ITEM.getKey(CobblemonItems.ORAN_BERRY), 3), Block.Properties.of()));
    public static final ApricornBlock RED_APRICORN = register("red_apricorn", new ApricornBlock(Apricorn.RED, Block.Properties.of()));
    public static final HealingMachineBlock HEALING_MACHINE = register("healing_machine", new HealingMachineBlock(Block.Properties.of()));
    public static final PokeSnackBlock POKE_SNACK = register("poke_snack", new PokeSnackBlock(Block.Properties.of()));
    public static final FossilAnalyzerBlock FOSSIL_ANALYZER = register("fossil_analyzer", new FossilAnalyzerBlock(Block.Properties.of()));
    public static final RestorationTankBlock RESTORATION_TANK = register("restoration_tank", new RestorationTankBlock(Block.Properties.of()));
    public static final MonitorBlock MONITOR = register("monitor", new MonitorBlock(Block.Properties.of()));

    private CobblemonBlocks() {}

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("cobblemon", name), block);
    }
}
