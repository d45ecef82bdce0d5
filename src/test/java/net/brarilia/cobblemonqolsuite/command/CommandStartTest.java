/*
 * Sends the suite's commands in order in two Fabric runs, once at the default permission level and
 * once at level 0, and checks the chat replies. The first run expects translated text for each
 * command; the second expects every command except info to be refused.
 */
package net.brarilia.cobblemonqolsuite.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class CommandStartTest {
  /**
   * Both tests send this same sequence, so the refusal count below is tied to its length.
   */
  private static final String[] COMMANDS = {"/cqs info", "/cqs reload", "/cqs diagnose", "/cobblemonqol diagnose", "/cqs debug",
      "/cqs debug spawnnotifications on", "/cqs debug spawnnotifications status", "/cqs debug spawnnotifications last",
      "/cqs debug spawnnotifications off", "/cqs debug spawnnotifications status"};

  @Test
  void commandsAnswerInTranslatedText() throws Exception {
    StartRun run = StartRun.start("commands", List.of("fabric"), COMMANDS);
    assertEquals(List.of(
        "[chat] Cobblemon QoL Suite is running.",
        "[chat] Cobblemon QoL Suite configuration reloaded.",
        "[chat] Cobblemon QoL Suite diagnostics"), run.output.subList(0, 3), run.toString());
    // Both roots give the same report.
    assertEquals(2, run.output.stream().filter(line -> line.startsWith("[chat] Loader: Fabric, Java: ")).count(), run.toString());
    // Both diagnose roots also report the same counts line.
    assertEquals(2, run.output.stream().filter("[chat] Players: 1, Pokémon entities: 0, Total entities: 1, Species: 13"::equals).count());
    // A reply containing the raw key prefix would mean a message was not translated.
    assertTrue(run.output.stream().noneMatch(line -> line.contains("command.cobblemon_qol_suite")), run.toString());
    // These are the six lines just before the final output line, matching the commands from "/cqs
    // debug" on.
    assertEquals(List.of(
        "[chat] This feature is disabled.",
        "[chat] Spawn notification debugging enabled.",
        "[chat] Spawn notification debugging is on.",
        "[chat] Last spawn notification: Spawn notification debug enabled.",
        "[chat] Spawn notification debugging disabled.",
        "[chat] Spawn notification debugging is off."), run.output.subList(run.output.size() - 7, run.output.size() - 1), run.toString());
  }

  @Test
  void permissionLevelTwoCommandsAreRefusedAtLevelZero() throws Exception {
    StartRun run = StartRun.start("commands-op0", List.of("fabric", "--op=0"), COMMANDS);
    assertTrue(run.has("[chat] Cobblemon QoL Suite is running."), run.toString());
    // Every command but info is refused by Brigadier before it runs.
    assertEquals(COMMANDS.length - 1, run.output.stream().filter("[chat] Incorrect argument for command"::equals).count(), run.toString());
    // None of the refused commands' own replies may appear.
    assertTrue(run.output.stream().noneMatch(line -> line.contains("reloaded") || line.contains("diagnostics")
        || line.contains("disabled") || line.contains("debugging")), run.toString());
  }
}
