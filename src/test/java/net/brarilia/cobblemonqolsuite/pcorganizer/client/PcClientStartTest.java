package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

/** F6 Cobbreeding egg tooltips and F7 move swap groups, through the start. */
class PcClientStartTest {
  /**
   * Every IV is 31, so the total is 6 × 31 = 186 and the tooltip shows 100.00% with avg 31.0. The
   * NeoForge test swaps only the speed IV to 0.
   */
  private static final String EGG = "/standin tooltip cobbreeding:pokemon_egg vulpix shiny female nature=modest"
      + " hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

  /**
   * Keeps only the "[tooltip]" lines, in the order they were printed, so the assertions also check
   * line order.
   */
  private static List<String> tooltips(StartRun run) {
    return run.output.stream().filter(line -> line.startsWith("[tooltip]")).toList();
  }

  @Test
  void eggTooltipAndGroupedMoveSwapListOnFabric() throws Exception {
    StartRun run = StartRun.start("pc-egg-moves", List.of("fabric"), EGG,
        "/givepokemon bidoof level=10", "/givepokemon charmander level=12",
        "/standin summary 2", "/standin click Moves", "/standin click 193 54", "/standin text", "/stop");
    // The empty second line separates the item name from the egg details. Its position matters
    // because the list is compared whole.
    assertEquals(List.of("[tooltip] Pokémon Egg", "[tooltip] ", "[tooltip] Egg details", "[tooltip] Species: Vulpix", "[tooltip] Shiny!",
        "[tooltip] Gender: Female", "[tooltip] Nature: Modest", "[tooltip] IVs: 31/31/31/31/31/31 (100.00%) (avg 31.0)",
        "[tooltip] All IVs are perfect!"), tooltips(run), run.toString());
    // Replacing Scratch: the list is grouped Level-up / Egg / TM, and moves Charmander cannot learn yet are locked.
    List<String> list = run.output.subList(run.output.indexOf("[text] Level-up moves"), run.output.size());
    // Only the first eight lines after the "Level-up moves" heading are checked; later lines may
    // change freely.
    assertEquals(List.of("[text] Level-up moves", "[text] Forget", "[text] Egg moves", "[text] Quick Attack", "[text] Locked",
        "[text] TM moves", "[text] Flamethrower", "[text] Locked"), list.subList(0, 8), run.toString());
  }

  @Test
  void eggTooltipOnNeoForgeOnlyOnEggs() throws Exception {
    StartRun run = StartRun.start("pc-egg-neoforge", List.of("neoforge"), EGG.replace("speed_iv=31", "speed_iv=0"),
        "/standin tooltip minecraft:paper", "/stop");
    // One IV of 0 is flagged; the IVs are not all perfect.
    assertTrue(run.has("[tooltip] Species: Vulpix") && run.has("[tooltip] At least one IV is zero."), run.toString());
    assertTrue(!run.has("[tooltip] All IVs are perfect!"), run.toString());
    assertTrue(run.has("[tooltip] Paper"), run.toString());
    // Other items get no egg lines.
    assertEquals("[tooltip] Paper", tooltips(run).getLast(), run.toString());
  }
}
