/*
 * Runs whole game sessions in a separate process, typing player and test commands and then
 * matching the printed lines. StartRun gets its own run folder per test, named by its first
 * argument and emptied first, and can seed config files there before launch. The restart test
 * instead uses StartSession, which launches twice in one folder. Assertions compare whole lines,
 * including their "[chat]" or "[text]" prefix and indentation, and some use list positions where
 * order or layout matters.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.StartRun;
import standin.StartSession;

/** Jobs B1-B6 typed into the Fabric start (and E2's saved profiles, in the restart test). */
class TrackerStartTest {
  /**
   * This path is relative to the run folder, because StartRun resolves each file key against that
   * folder.
   */
  private static final String SERVER_CONFIG = "run/config/cobblemon_qol_suite/server/";

  /**
   * The whole group is repeated, so lines(2, a, b) gives a, b, a, b, and times 0 gives an empty
   * list. The result is mutable, so callers append to it.
   */
  private static List<String> lines(int times, String... lines) {
    List<String> all = new ArrayList<>();
    for (int i = 0; i < times; i++) {
      all.addAll(List.of(lines));
    }
    return all;
  }

  /**
   * Builds the varargs array that StartRun.start expects, with the first list followed by the
   * extra lines.
   */
  private static String[] script(List<String> first, String... rest) {
    List<String> all = new ArrayList<>(first);
    all.addAll(List.of(rest));
    return all.toArray(String[]::new);
  }

  @Test
  void b1CountsCapturesAndKnockoutsAndSendsTheChainMessage() throws Exception {
    List<String> captures = lines(25, "/spawnpokemon bidoof", "/standin capture");
    // The first charmander knockout ends the 25-capture bidoof streak, which produces the ended
    // message checked below.
    captures.addAll(lines(3, "/spawnpokemon charmander", "/standin battle start", "/standin battle win"));
    StartRun run = StartRun.start("tracker-b1", List.of("fabric"), script(captures, "/cqs tracker", "/stop"));
    assertTrue(run.has("[chat] Capture chain: Bidoof x2"), run.toString());
    // The hover line under a chain message carries the streak count.
    assertTrue(run.has("[chat]   hover: Capture streak: 2"), run.toString());
    // The 25th capture in a row earns the first IV tier: one stat re-rolled once, keeping the best.
    assertTrue(run.has("[chat] Capture chain: Bidoof x25"), run.toString());
    assertTrue(run.has("[chat]   hover: IV boost: 1 stats, bonus 1 (next tier: 25/50)"), run.toString());
    assertTrue(run.has("[chat] Your 25-capture streak on Bidoof has ended."), run.toString());
    assertTrue(run.has("[chat] KO chain: Charmander x3"), run.toString());
    assertTrue(run.has("[chat]   hover: Total knockouts of this species: 3"), run.toString());
    // The totals come from the final "/cqs tracker", after both chains.
    assertTrue(run.has("[chat]   | Captures: 25"), run.toString());
    assertTrue(run.has("[chat]   | Knockouts: 3"), run.toString());
  }

  @Test
  void b1ChainMessageIsNotPrintedWhenTheClientTurnsItOff() throws Exception {
    // The client config file turns the chain messages off before launch.
    StartRun run = StartRun.start("tracker-b1-client-off", List.of("fabric"),
        Map.of("run/config/cobblemon_qol_suite/client/tracker_client.json", "{\"showChainChatMessages\": false}"),
        script(lines(3, "/spawnpokemon bidoof", "/standin capture"), "/cqs tracker", "/stop"));
    // The streak itself is still counted to 3; only the chat message is hidden.
    assertTrue(run.has("[chat]   | Active streak: capture streak: Bidoof x3"), run.toString());
    // No line anywhere may contain the chain text.
    assertFalse(run.output.stream().anyMatch(line -> line.contains("Capture chain")), run.toString());
  }

  @Test
  void b1CountersAndAnOrganizerProfileAreThereAfterARestartInTheSameFolder() throws Exception {
    StartSession start = new StartSession("tracker-restart");
    start.launch("fabric");
    start.type("/spawnpokemon bidoof", "/standin capture", "/pc", "/standin click Organizer", "/standin click General",
        "/standin click 100 53", "/standin type Main", "/standin click Create", "/standin text");
    // Waiting for the confirmation ensures the profile is saved before "/stop" is typed.
    start.await("[text] Profile Main created.");
    start.type("/stop");
    start.finish();
    // Clearing the output leaves only the second launch's lines for the assertions.
    start.output.clear();
    start.launch("fabric");
    start.type("/cqs tracker species bidoof", "/pc", "/standin click Organizer", "/standin click General", "/standin text", "/stop");
    start.finish();
    assertTrue(start.has("[chat]   | Captures: 1"), start.toString());
    assertTrue(start.has("[chat]   | Best capture streak: 1"), start.toString());
    // "1/1" shows that the profile from the first launch is the only one loaded.
    assertTrue(start.has("[text] Profile: Main (1/1)"), start.toString());
  }

  @Test
  void b2AndB3PlayerAndAdminCommands() throws Exception {
    // The admin commands run in order, so the capture total goes 10, then 15, then 12. The later
    // "Captures: 12" therefore reflects the admin edits, not the three real captures.
    StartRun run = StartRun.start("tracker-b2-b3", List.of("fabric"), script(
        lines(3, "/spawnpokemon bidoof", "/standin capture"),
        "/spawnpokemon charmander", "/standin battle start", "/standin battle win",
        "/cqs tracker self", "/cqs tracker session", "/cqs tracker species charmander", "/cqs tracker species foo",
        "/cqs tracker top captures", "/cqs tracker top ko",
        "/cqs tracker admin set Player pokemon.captured.total 10", "/cqs tracker admin add Player pokemon.captured.total 5",
        "/cqs tracker admin remove Player pokemon.captured.total 3", "/cqs tracker admin get Player pokemon.captured.total",
        "/cqs tracker admin get Player pokemon..total",
        "/cqs tracker admin streak set Player ko charmander 7", "/cqs tracker species charmander",
        "/cqs tracker admin streak clear Player", "/cqs tracker", "/stop"));
    assertTrue(run.has("[chat] --- Statistics of Player ---"), run.toString());
    assertTrue(run.has("[chat]   | Best capture streak: Bidoof x3"), run.toString());
    assertTrue(run.has("[chat] --- Current session ---"), run.toString());
    assertTrue(run.has("[chat] --- Charmander statistics of Player ---"), run.toString());
    assertTrue(run.has("[chat]   | Active streak: KO streak: Charmander x1"), run.toString());
    // An unknown species fails at command parsing, not inside the tracker.
    assertTrue(run.has("[chat] Could not parse command: Unknown species: foo"), run.toString());
    // Three real captures put Player first on the capture board before the admin edits.
    assertTrue(run.has("[chat]   | #1 Player: 3"), run.toString());
    assertTrue(run.has("[chat] --- Top knockouts ---"), run.toString());
    assertTrue(run.has("[chat]   | #1 Player: 1"), run.toString());
    assertTrue(run.has("[chat] Player: pokemon.captured.total set to 10."), run.toString());
    assertTrue(run.has("[chat] Player: pokemon.captured.total is now 15."), run.toString());
    assertTrue(run.has("[chat] Player: pokemon.captured.total is now 12."), run.toString());
    assertTrue(run.has("[chat] Player: pokemon.captured.total = 12"), run.toString());
    // The double dot is refused, in line with StatisticKey.parse.
    assertTrue(run.has("[chat] Invalid statistic key: pokemon..total"), run.toString());
    assertTrue(run.has("[chat] Set the KO streak of Player on Charmander to 7."), run.toString());
    assertTrue(run.has("[chat]   | Active streak: KO streak: Charmander x7"), run.toString());
    assertTrue(run.has("[chat] Cleared the active streak of Player."), run.toString());
    // After the clear, the tracker shows no active streak.
    assertTrue(run.has("[chat]   | Active streak: none"), run.toString());
    assertTrue(run.has("[chat]   | Captures: 12"), run.toString());
  }

  @Test
  void b4HuntStartStatusJournalAndStop() throws Exception {
    // Status, journal and stop are typed before any hunt exists. A start on an unknown species, a
    // valid start and a repeated start follow, then one capture and two knockouts on mixed
    // species.
    StartRun run = StartRun.start("tracker-b4", List.of("fabric"),
        "/cqs hunt", "/cqs hunt journal", "/cqs hunt stop", "/cqs hunt start foo", "/cqs hunt start bidoof",
        "/cqs hunt start", "/spawnpokemon bidoof", "/standin capture",
        "/spawnpokemon charmander", "/standin battle start", "/standin battle win",
        "/spawnpokemon bidoof", "/standin battle start", "/standin battle win",
        "/cqs hunt status", "/cqs hunt journal", "/cqs hunt stop", "/cqs hunt", "/cqs hunt start", "/stop");
    List<String> out = run.output;
    assertTrue(run.has("[chat] Your hunt journal is empty."), run.toString());
    // The "no active hunt" answer must come before the hunt starts.
    assertTrue(out.indexOf("[chat] You have no active hunt.") < out.indexOf("[chat] Hunt started: Bidoof"), run.toString());
    assertTrue(run.has("[chat] Unknown species: foo"), run.toString());
    assertTrue(run.has("[chat] You are already hunting Bidoof."), run.toString());
    // Only the hunted species counts toward the hunt; the journal lists everything, newest first.
    assertTrue(run.has("[chat] Active hunt: Bidoof (1 captures, 1 knockouts)"), run.toString());
    // lastIndexOf selects the journal listed after the encounters. The earlier journal call only
    // printed the empty message.
    int journal = out.lastIndexOf("[chat] Hunt journal");
    // The three entries directly under the header are in reverse order of the encounters.
    assertEquals(List.of("[chat] Knockout: Bidoof", "[chat] Knockout: Charmander", "[chat] Capture: Bidoof"),
        out.subList(journal + 1, journal + 4), run.toString());
    assertTrue(run.has("[chat] Hunt for Bidoof ended with 1 captures and 1 knockouts."), run.toString());
    // After the stop, a plain "/cqs hunt" reports the last hunt.
    assertTrue(run.has("[chat] Last hunt: Bidoof (1 captures, 1 knockouts)"), run.toString());
    // A start without a species hunts any species.
    assertTrue(run.has("[chat] Hunt started: any Pokémon"), run.toString());
  }

  @Test
  void b4HuntCommandsSayDisabledWhenTheTrackerIsOff() throws Exception {
    StartRun run = StartRun.start("tracker-b4-off", List.of("fabric"),
        Map.of(SERVER_CONFIG + "global.json", "{\"features\": {\"pokemonTracker\": false}}"),
        "/cqs hunt", "/cqs hunt start bidoof", "/cqs hunt stop", "/cqs hunt journal", "/stop");
    // All four hunt commands give exactly the disabled message, once each.
    assertEquals(4, run.output.stream().filter("[chat] This feature is disabled."::equals).count(), run.toString());
  }

  @Test
  void b5BattlesRollTheHiddenAbilityBoostShinyChanceAndBreakStreaks() throws Exception {
    // Tiers from the second KO in a row: a sure hidden-ability roll and a shiny chance boosted to 1 in 1.
    String tracker = "{\"boosters\": {\"hiddenAbility\": {\"koTiers\": [{\"threshold\": 2, \"chancePercent\": 100.0}]},"
        + " \"shiny\": {\"koTiers\": [{\"threshold\": 2, \"boostMultiplier\": 100000.0}]}}}";
    // Each group is one battle ending in a knockout, so three groups build a 3-KO streak.
    List<String> wins = lines(3, "/spawnpokemon bidoof", "/standin battle start", "/standin battle win");
    List<String> script = new ArrayList<>(List.of("/givepokemon charmander level=50"));
    script.addAll(wins);
    // A flee after the first three wins breaks the 3-KO streak.
    script.addAll(List.of("/cqs tracker", "/spawnpokemon bidoof", "/standin battle start", "/standin battle flee"));
    script.addAll(wins);
    // Three more wins rebuild a 3-KO streak, which the final lost battle then ends.
    script.addAll(List.of("/spawnpokemon bidoof", "/standin battle start", "/standin battle lose"));
    // The tracker config above is written as the server's pokemon_tracker.json before launch.
    StartRun run = StartRun.start("tracker-b5", List.of("fabric"), Map.of(SERVER_CONFIG + "pokemon_tracker.json", tracker),
        script(script, "/stop"));
    assertTrue(run.has("[chat] Your streak raised the hidden ability chance for Bidoof!"), run.toString());
    assertTrue(run.has("[chat]   hover: Shiny multiplier: x100000.00 (next tier: max tier reached)"), run.toString());
    // The third Bidoof was created after a KO streak of 2, so the boosted chance made it shiny.
    assertTrue(run.has("[chat]   | Shiny knockouts: 1"), run.toString());
    // The reason for the end of the streak is appended to the message, and differs for fleeing and
    // losing.
    assertTrue(run.has("[chat] Your 3-KO streak on Bidoof has ended: you fled from a battle"), run.toString());
    assertTrue(run.has("[chat] Your 3-KO streak on Bidoof has ended: you lost a battle"), run.toString());
  }

  @Test
  void b6SessionStartsOnJoinAndEndsOnLeaveWhileSavedCountersStay() throws Exception {
    StartRun run = StartRun.start("tracker-b6", List.of("fabric"), script(
        lines(2, "/spawnpokemon bidoof", "/standin capture"),
        "/cqs tracker session", "/standin rejoin", "/cqs tracker session", "/cqs tracker", "/stop"));
    List<String> out = run.output;
    // The first and last session headers frame the rejoin.
    int before = out.indexOf("[chat] --- Current session ---");
    int after = out.lastIndexOf("[chat] --- Current session ---");
    assertTrue(before >= 0 && after > before, run.toString());
    // Captures is read two lines below the header, so this check depends on the layout of the
    // session block.
    assertEquals("[chat]   | Captures: 2", out.get(before + 2), run.toString());
    // After the rejoin, the session counters start again at 0.
    assertEquals("[chat]   | Captures: 0", out.get(after + 2), run.toString());
    int saved = out.indexOf("[chat] --- Statistics of Player ---");
    // The saved totals still show both captures after the rejoin.
    assertEquals("[chat]   | Captures: 2", out.get(saved + 1), run.toString());
  }
}
