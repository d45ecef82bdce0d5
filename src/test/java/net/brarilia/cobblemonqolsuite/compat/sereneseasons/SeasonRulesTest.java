/*
 * Checks the Serene Seasons spawn rules against a real overworld whose sub-season the test sets.
 * It covers the season condition, which matches a base season or a sub-season, the sereneSeasons
 * key read from spawn pool JSON, and the seasonal weight multipliers. Adapters are registered once
 * before all tests. After each test the season config and the sub-season go back to their
 * defaults, because both are shared static state.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.List;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.SeasonIntegrationConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sereneseasons.api.season.Season.SubSeason;
import sereneseasons.api.season.SeasonHelper;

class SeasonRulesTest {
  private static final ServerLevel LEVEL = new MinecraftServer(Path.of("target", "season-rules"), false).overworld();
  /**
   * The position where every condition is tested; the assertions rely on it matching a plains
   * biome condition and not a desert one.
   */
  private static final SpawnablePosition PLAINS = new SpawnablePosition(LEVEL, BlockPos.ZERO, SpawnablePositionType.get("grounded"));

  @BeforeAll
  static void registerAdapters() {
    // Runs once before the tests, ahead of any spawn detail being parsed from JSON.
    SeasonIntegrationBootstrap.init();
  }

  @AfterEach
  void defaults() {
    CobblemonQoLConfig.seasonIntegration = SeasonIntegrationConfig.createDefault();
    SeasonHelper.setSubSeason(LEVEL, SubSeason.EARLY_SPRING);
  }

  private static SpawnDetail detail(String conditions) {
    // Wraps the given conditions array in a minimal spawn detail for deerling with weight 10.
    return SpawnDetail.fromJson(JsonParser.parseString("{\"id\": \"t\", \"pokemon\": \"deerling\", \"weight\": 10, \"conditions\": " + conditions + "}").getAsJsonObject());
  }

  private static boolean fits(List<String> seasons) {
    QolSereneSeasonCondition condition = new QolSereneSeasonCondition();
    condition.setSereneSeasons(seasons);
    return condition.fits(PLAINS);
  }

  @Test
  void seasonConditionMatchesBaseSeasonOrSubSeason() {
    SeasonHelper.setSubSeason(LEVEL, SubSeason.MID_AUTUMN);
    assertTrue(fits(List.of("autumn")));
    // " mid-autumn" matches MID_AUTUMN despite the leading space and the hyphen, while
    // "early_autumn" names another sub-season and fails.
    assertTrue(fits(List.of("winter", " mid-autumn")));
    assertFalse(fits(List.of("early_autumn")));
    assertFalse(fits(List.of("spring")));
    assertTrue(fits(null), "no list: every season");
    assertFalse(fits(List.of()), "empty list: no season");
    // Read from spawn pool JSON: the sereneSeasons key becomes the condition's appendage.
    SpawnDetail deerling = detail("[{\"biomes\": [\"minecraft:plains\"], \"sereneSeasons\": [\"SPRING\", \"AUTUMN\"]}]");
    assertTrue(deerling.isSatisfiedBy(PLAINS));
    SeasonHelper.setSubSeason(LEVEL, SubSeason.LATE_SUMMER);
    assertFalse(deerling.isSatisfiedBy(PLAINS));
    CobblemonQoLConfig.seasonIntegration.seasonalSpawnConditions = false;
    assertTrue(deerling.isSatisfiedBy(PLAINS), "seasonal spawn conditions off: no restriction");
  }

  @Test
  void seasonWeightMultipliersScaleTheWeightOfTheFirstSatisfiedRule() {
    SpawnDetail detail = detail("[{\"biomes\": [\"minecraft:desert\"], \"seasonWeightMultipliers\": {\"autumn\": 5.0}},"
        + " {\"seasonWeightMultipliers\": {\"autumn\": 3.0, \"spring\": 0.5, \"early-spring\": -2.0}}]");
    SeasonHelper.setSubSeason(LEVEL, SubSeason.MID_AUTUMN);
    // Trace: in mid-autumn the first rule needs a desert biome, so the second rule applies and 10
    // × 3.0 gives 30.
    assertEquals(30F, SeasonSpawnRuleService.adjustWeight(detail, PLAINS, 10F), "the desert rule does not hold here");
    SeasonHelper.setSubSeason(LEVEL, SubSeason.MID_SPRING);
    // Mid-spring has no sub-season key, so the base spring factor gives 10 × 0.5 = 5.
    assertEquals(5F, SeasonSpawnRuleService.adjustWeight(detail, PLAINS, 10F));
    SeasonHelper.setSubSeason(LEVEL, SubSeason.EARLY_SPRING);
    // Early spring takes the "early-spring" key over "spring". 10 × -2.0 would be -20, which is
    // clamped to 0.
    assertEquals(0F, SeasonSpawnRuleService.adjustWeight(detail, PLAINS, 10F), "the sub-season key wins; negatives clamp to 0");
    SeasonHelper.setSubSeason(LEVEL, SubSeason.MID_WINTER);
    assertEquals(10F, SeasonSpawnRuleService.adjustWeight(detail, PLAINS, 10F), "no key for winter");
    SeasonHelper.setSubSeason(LEVEL, SubSeason.MID_AUTUMN);
    CobblemonQoLConfig.seasonIntegration.seasonalSpawnConditions = false;
    // With seasonal conditions off, the mid-autumn weight stays at 10 instead of becoming 30.
    assertEquals(10F, SeasonSpawnRuleService.adjustWeight(detail, PLAINS, 10F));
  }
}
