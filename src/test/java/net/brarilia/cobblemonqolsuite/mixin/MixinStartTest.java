/*
 * Starts the game once for each loader in CONFIGS with Mixin's injection counting on, then reads
 * the run's log. For every config expected on that loader it checks that the config was applied
 * and that each mixin it lists was mixed into a target, except the names in ABSENT. mixins reads a
 * config from the test class path and returns the class names from its side arrays. The last check
 * lets error and mixin warning lines through only when they are about the rustlingspots package.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class MixinStartTest {
  /**
   * Each key is a loader name that is also passed as a start argument; its value lists the configs
   * that loader must apply. Map.of keeps no iteration order, so the loaders can run in either
   * order.
   */
  private static final Map<String, List<String>> CONFIGS = Map.of(
      "fabric", List.of("cobblemon_qol_suite.mixins.json", "cobblemon_qol_suite.client.mixins.json", "cobblemon_qol_suite.fabric.mixins.json"),
      "neoforge", List.of("cobblemon_qol_suite.mixins.json", "cobblemon_qol_suite.client.mixins.json", "cobblemon_qol_suite.controllable.mixins.json"));
  /** Mixins for mods absent here: the RustlingSpots @Pseudo target, and the Controllable ones its plugin leaves out without modern JEI. */
  private static final Set<String> ABSENT = Set.of("RustlingSpotRewardResolverMixin", "JeiSupportModernMixin", "ModernJeiBootstrapMixin");

  @Test
  void everyMixinAppliesAtStartWithEachInjectionPointFound() throws Exception {
    for (String loader : CONFIGS.keySet()) {
      // countInjections makes an injection whose point the host's method lacks fail instead of being skipped.
      StartRun run = StartRun.start("mixins-" + loader, List.of("-Dmixin.debug.countInjections=true", loader), "/stop");
      String log = run.log();
      assertTrue(run.has("[screen] none"), loader + " did not reach the console:\n" + log);
      for (String config : CONFIGS.get(loader)) {
        assertTrue(log.contains("Applied mixin config " + config), log);
        for (String mixin : mixins(config)) {
          // A name in ABSENT passes without any log line; for the others only the text up to "
          // into " is matched, so the target class is not checked.
          assertTrue(ABSENT.contains(mixin) || log.contains("Mixing " + mixin + " from " + config + " into "), mixin + " on " + loader + ":\n" + log);
        }
      }
      // The only complaint is Mixin's note on the absent @Pseudo target.
      assertTrue(log.lines().filter(line -> line.contains("ERROR") || line.contains("WARN mixin"))
          .allMatch(line -> line.contains("Error loading class: net/levelscraft7/rustlingspots/")), log);
    }
  }

  /**
   * Only the "mixins", "client" and "server" arrays that the JSON has are read, in that order; a
   * config holding just "mixins" and "client" yields the common names, then the client names. A
   * config missing from the class path gives a null stream, so readAllBytes throws.
   */
  private static List<String> mixins(String config) throws Exception {
    try (InputStream in = MixinStartTest.class.getClassLoader().getResourceAsStream(config)) {
      JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
      return List.of("mixins", "client", "server").stream().filter(json::has)
          .flatMap(side -> json.getAsJsonArray(side).asList().stream()).map(JsonElement::getAsString).toList();
    }
  }
}
