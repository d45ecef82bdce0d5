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
    String[] lines = {"/cqs info", "/cqs debug", "/cqs-typechart", "/cqsclient config", "/pc", "/standin modconfig",
        "/givepokemon bidoof", "/standin sendout", "/standin use sneak", "/standin wheel Pet", "/standin jei bidoof",
        "/spawnpokemon charmander", "/standin look", "/stop"};
    StartRun neoforge = StartRun.start("neoforge-start", List.of("neoforge"), lines);
    StartRun fabric = StartRun.start("neoforge-start-fabric", List.of("fabric"), lines);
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
    assertEquals(fabric.output, neoforge.output);
    assertEquals(configFiles(fabric), configFiles(neoforge));
  }

  @Test
  void noConfigButtonWithoutClothConfig() throws Exception {
    StartRun run = StartRun.start("neoforge-without-cloth", List.of("neoforge", "--without=cloth-config"), "/standin modconfig");
    assertTrue(run.has("[chat] No config button for cobblemon_qol_suite"), run.toString());
  }

  private static List<String> configFiles(StartRun run) throws Exception {
    Path configs = run.runDir.resolve("run/config/cobblemon_qol_suite");
    try (Stream<Path> files = Files.walk(configs)) {
      return files.filter(Files::isRegularFile).map(file -> configs.relativize(file).toString()).sorted().toList();
    }
  }
}
