/*
 * Checks the crop-like handler that lets ultimine treat Cobblemon berry and apricorn plants as
 * crops. A real server overworld is built once, blocks are placed into it, and then isApplicable
 * and isEquivalent are asked about them. The global config is a shared static field that the test
 * changes, so it is reset after each test.
 */
package net.brarilia.cobblemonqolsuite.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.CobblemonBlocks;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;

import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.GlobalConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CobblemonCropLikeHandlerTest {
  /**
   * The level is static and shared by every test in the class, so blocks set in it stay in place
   * between tests.
   */
  private static final ServerLevel LEVEL = new MinecraftServer(Path.of("target", "crop-rules"), false).overworld();
  private static final CobblemonCropLikeHandler HANDLER = CobblemonCropLikeHandler.INSTANCE;

  @AfterEach
  void defaults() {
    // Restores the default global config, because the test turns the compatibility feature off and
    // any later test reads the same static field.
    CobblemonQoLConfig.global = GlobalConfig.createDefault();
  }

  /**
   * Builds an Oran berry state at the given age; setValue throws if the age is outside the values
   * of the block's AGE property.
   */
  private static BlockState berry(int age) {
    return CobblemonBlocks.ORAN_BERRY.defaultBlockState().setValue(BerryBlock.Companion.getAGE(), age);
  }

  private static BlockState apricorn(int age) {
    return CobblemonBlocks.RED_APRICORN.defaultBlockState().setValue(ApricornBlock.Companion.getAGE(), age);
  }

  @Test
  void aRipeBerryNeedsItsPlantDataAndOnlyLikeCropsChain() {
    BlockPos planted = new BlockPos(0, 64, 0);
    BlockPos bare = new BlockPos(2, 64, 0);
    LEVEL.setBlock(planted, berry(5), 3);
    // Only the planted position gets a berry block entity, which makes it applicable; the bare
    // position has the same ripe state but no entity, so it is refused.
    LEVEL.setBlockEntity(new BerryBlockEntity(planted, berry(5)));
    LEVEL.setBlock(bare, berry(5), 3);
    assertTrue(HANDLER.isApplicable(LEVEL, planted, berry(5)));
    assertFalse(HANDLER.isApplicable(LEVEL, bare, berry(5)), "no berry block entity");
    assertFalse(HANDLER.isApplicable(LEVEL, bare, Blocks.AIR.defaultBlockState()));

    // Any berry chains with any berry and any apricorn with any apricorn, at any age; nothing else chains.
    assertTrue(HANDLER.isEquivalent(berry(5), berry(0)));
    assertTrue(HANDLER.isEquivalent(apricorn(3), apricorn(1)));
    assertFalse(HANDLER.isEquivalent(berry(5), apricorn(3)));
    assertFalse(HANDLER.isEquivalent(Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState()));

    // Turning the feature off in the shared config makes even the planted, ripe berry
    // inapplicable; the @AfterEach method puts it back.
    CobblemonQoLConfig.global.features.ftbUltimineCompatibility = false;
    assertFalse(HANDLER.isApplicable(LEVEL, planted, berry(5)), "feature off");
  }
}
