/*
 * Runs one console script on NeoForge and on Fabric, checks that NeoForge shows given chat,
 * screen, actionbar, JEI and tooltip lines, and then requires the two outputs and config file
 * lists to match. A second test checks Jade tooltips on Cobblemon blocks as ticks pass, and a
 * third checks that starting without cloth-config leaves the mod with no config button.
 * configFiles lists the config files of a run by name only.
 */
package net.brarilia.cobblemonqolsuite.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class NeoForgeStartTest {
  @Test
  void theModClassLoadedByNeoForgePrintsWhatFabricPrints() throws Exception {
    // Both runs take this same array, so their outputs can be compared line by line.
    String[] lines = {"/cqs info", "/cqs debug", "/cqs-typechart", "/cqsclient config", "/pc", "/standin modconfig",
        "/givepokemon bidoof", "/standin sendout", "/standin use sneak", "/standin wheel Pet", "/standin jei bidoof",
        "/spawnpokemon charmander", "/standin look", "/stop"};
    StartRun neoforge = StartRun.start("neoforge-start", List.of("neoforge"), lines);
    StartRun fabric = StartRun.start("neoforge-start-fabric", List.of("fabric"), lines);
    // The initialization message is looked for in the log; the other lines are looked for in the
    // captured output.
    assertTrue(neoforge.log().contains("[Cobblemon QoL Suite] Initialized common module"), neoforge.log());
    assertTrue(neoforge.has("[chat] Cobblemon QoL Suite is running."), neoforge.toString());
    assertTrue(neoforge.has("[chat] This feature is disabled."), neoforge.toString());
    assertTrue(neoforge.has("[screen] TypeChartScreen"), neoforge.toString());
    // The PC toolbar is built by PcGuiNativeFilterMixin.
    assertTrue(neoforge.has("[screen]   Organizer"), neoforge.toString());
    // `/cqsclient config`, then the mods list's config button (NeoForge's extension point, ModMenu's entrypoint).
    assertEquals(2, neoforge.output.stream().filter("[screen] CobblemonQoLConfigHomeScreen"::equals).count(), neoforge.toString());
    // Petting through NeoForge's entity interaction event and payloads; JEI's and Jade's NeoForge plugins.
    assertTrue(neoforge.has("[actionbar] Bidoof enjoyed the petting! Friendship +1 (now 71).")
        && neoforge.has("[jei] 22 recipes shown for \"bidoof\"") && neoforge.has("[tooltip] Types:  Fire"), neoforge.toString());
    // Whole-list equality needs the same lines in the same order, so an extra or missing NeoForge
    // line fails here even when every check above passes.
    assertEquals(fabric.output, neoforge.output);
    // Only relative file names are compared, not file contents.
    assertEquals(configFiles(fabric), configFiles(neoforge));
  }

  @Test
  void jadeShowsApricornGrowthHealerChargeAndTheFossilMachine() throws Exception {
    // There are seven /standin look commands, each expected to give two tooltip lines (block name,
    // then value), which makes the fourteen lines below.
    StartRun run = StartRun.start("neoforge-jade-blocks", List.of("neoforge"),
        "/setblock 2 0 0 cobblemon:red_apricorn[age=1]", "/standin look 2 0 0", "/setblock 2 0 0 cobblemon:red_apricorn[age=3]", "/standin look 2 0 0",
        "/setblock 3 0 0 cobblemon:healing_machine", "/standin look 3 0 0", "/tick step 300", "/standin look 3 0 0",
        "/setblock 10 0 0 cobblemon:fossil_analyzer", "/setblock 11 0 0 cobblemon:restoration_tank[part=bottom]",
        "/setblock 11 1 0 cobblemon:restoration_tank[part=top]", "/setblock 10 1 0 cobblemon:monitor", "/give cobblemon:oran_berry 4",
        "/standin use 11 0 0", "/standin look 10 1 0", "/standin use 11 0 0", "/standin use 11 0 0", "/standin use 11 0 0",
        "/give cobblemon:helix_fossil", "/standin use 10 0 0", "/tick step 3600", "/standin look 11 1 0", "/tick step 10800", "/standin look 10 0 0", "/stop");
    // The mod's growth line replaces Jade's crop progress; the charge rises with the ticks; the fossil machine fills, runs, then is done.
    assertEquals(List.of("[tooltip] Red Apricorn", "[tooltip] Growth 33%", "[tooltip] Red Apricorn", "[tooltip] Growth Mature",
        "[tooltip] Healing Machine", "[tooltip] Charge: 0%", "[tooltip] Healing Machine", "[tooltip] Charge: 5%",
        "[tooltip] Monitor", "[tooltip] Organic material: 25%", "[tooltip] Restoration Tank", "[tooltip] Progress: 25%",
        "[tooltip] Fossil Analyzer", "[tooltip] Revived: Omanyte"), run.output.stream().filter(line -> line.startsWith("[tooltip]")).toList(), run.toString());
  }

  @Test
  void noConfigButtonWithoutClothConfig() throws Exception {
    // The --without=cloth-config argument leaves that mod out of this run.
    StartRun run = StartRun.start("neoforge-without-cloth", List.of("neoforge", "--without=cloth-config"), "/standin modconfig");
    assertTrue(run.has("[chat] No config button for cobblemon_qol_suite"), run.toString());
  }

  /**
   * Paths are made relative to the config directory and sorted, so the walk order of either run
   * does not matter. Files.walk throws if the directory does not exist, and the stream is closed
   * after the list is built.
   */
  private static List<String> configFiles(StartRun run) throws Exception {
    Path configs = run.runDir.resolve("run/config/cobblemon_qol_suite");
    try (Stream<Path> files = Files.walk(configs)) {
      return files.filter(Files::isRegularFile).map(file -> configs.relativize(file).toString()).sorted().toList();
    }
  }
}
