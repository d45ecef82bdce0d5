package net.brarilia.cobblemonqolsuite.optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class OptimizationStartTest {
  /** The server admin switched the optimizations on (the sub-systems are off by default). */
  private static final Map<String, String> CONFIG = Map.of("run/config/cobblemon_qol_suite/server/cobblemon_optimizations.json", """
      {"tpsMonitor": {"sampleWindow": 10},
       "tickThrottle": {"enabled": true, "nearPlayerRadius": 32, "farPlayerRadius": 64},
       "aiFreeze": {"enabled": true, "freezeRadius": 96},
       "adaptiveSpawn": {"enabled": true, "nearPlayerSpawnProtectRadius": 0},
       "batchDespawn": {"enabled": true, "checkIntervalTicks": 20, "maxPokemonPerWorld": 1, "targetPokemonPerWorld": 0}}
      """);

  @Test
  void slowTicksThrottleSpawnsFreezeFarAiAndSweepWhileRarePokemonOutliveCommonOnes() throws Exception {
    // The last Bidoof stays at x 100 while the player moves to 170. That puts it 70 blocks away,
    // past the far radius 64 but inside the freeze radius 96, while Mewtwo at x 0 is 170 away.
    StartRun run = StartRun.start("optimization-d1", List.of("fabric"), CONFIG,
        "/spawnpokemon bidoof", "/spawnpokemon mewtwo",
        // Both are left 100 blocks behind: past 600 ticks the aging despawner takes the Bidoof, not the legendary.
        "/tp 100 0 0", "/tick step 601",
        "/cqs debug despawnprotection reset", "/tick step 1", "/cqs debug despawnprotection",
        // 80 ms ticks: about 12.5 TPS, under the critical 15.
        "/standin lag 80", "/tick step 30", "/spawnpokemon bidoof", "/cqs debug optimizations status",
        "/standin lag 0", "/tick step 10", "/spawnpokemon bidoof", "/tp 170 0 0",
        "/standin lag 80", "/tick step 30", "/cqs debug optimizations status", "/stop");
    String out = run.toString();
    // The despawn check on the legendary, still there past the age at which the Bidoof went.
    Matcher protectedAge = Pattern.compile("\\[chat] - Mewtwo reason=label:legendary age=(\\d+)t mode=always").matcher(out);
    // Only the first match is read. An age above 600 shows the legendary outlived the age at which
    // the Bidoof went.
    assertTrue(protectedAge.find() && Integer.parseInt(protectedAge.group(1)) > 600, out);
    // The first sweep counts the level: the legendary alone.
    assertTrue(run.has("[chat] world_counts: minecraft:overworld=1"), out);
    assertTrue(run.has("[chat] The spawn of Bidoof was canceled"), out);
    assertTrue(run.has("[chat] adaptive_spawn: total=3, blocked=1, density_blocked=0, probability=0.00"), out);
    Matcher tps = Pattern.compile("TPS=([\\d.]+) \\| MSPT=([\\d.]+)").matcher(out);
    // 1000 / 80 = 12.5 TPS. The looser 66 ms bound, about 15.2 TPS, leaves room for faster ticks
    // still inside the 10-tick window.
    assertTrue(tps.find() && Double.parseDouble(tps.group(1)) < 15.0 && Double.parseDouble(tps.group(2)) >= 66.0, out);
    // Mewtwo, past the freeze radius, has its AI step frozen; the Bidoof at 70 blocks runs one AI step in three.
    assertEquals(2, run.output.stream().filter(line -> line.equals("[chat] ai_freeze: active=on, frozen=1")).count(), out);
    Matcher throttle = Pattern.compile("tick_throttle: active=on, checked=(\\d+), skipped=(\\d+)").matcher(out);
    // Calling find() twice moves to the second status report, the one taken after the move to x
    // 170. Only that report must show skipped ticks.
    assertTrue(throttle.find() && throttle.find() && Integer.parseInt(throttle.group(2)) > 0, out);
    // With maxPokemonPerWorld 1 in CONFIG, two Pokémon in the overworld already go over the cap.
    assertTrue(run.log().contains("Cobblemon optimization removed 1 Pokemon entities (0 expired) during an overload sweep."), run.log());
  }

  /**
   * Runs only at op level 2, so a refusal below level 2 is not checked here.
   */
  @Test
  void debugCommandsAnswerAtPermissionTwo() throws Exception {
    String[] lines = {"/cqs debug optimizations status", "/cqs debug optimizations resetmetrics",
        "/cqs debug despawnprotection", "/cqs debug despawnprotection reset", "/stop"};
    StartRun op2 = StartRun.start("optimization-d2", List.of("fabric", "--op=2"), lines);
    assertTrue(op2.has("[chat] Cobblemon Optimizations"), op2.toString());
    assertTrue(op2.has("[chat] ai_freeze: active=off, frozen=0"), op2.toString());
    assertTrue(op2.has("[chat] Cobblemon optimization metrics reset."), op2.toString());
    assertTrue(op2.has("[chat] Rare Despawn Protection"), op2.toString());
    assertTrue(op2.has("[chat] recent: none"), op2.toString());
    assertTrue(op2.has("[chat] Rare despawn protection debug state reset."), op2.toString());
  }
}
