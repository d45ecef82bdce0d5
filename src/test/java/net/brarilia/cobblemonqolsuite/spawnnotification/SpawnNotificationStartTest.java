/*
 * Runs the mod in a Fabric game through StartRun. It takes a run name, loader arguments, optional
 * config files by path, and a list of typed commands, then exposes the captured output lines and
 * the log. Each test writes a spawn-notification config and drives spawns, captures, battles,
 * clicks and clock steps. It then checks the chat, tooltip, JourneyMap and payload lines. c3
 * starts a local HTTP server on a free port as the webhook target and records every request body
 * with its Content-Type.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import standin.StartRun;

/** Jobs C1-C5 from the Fabric start. */
class SpawnNotificationStartTest {
  /**
   * Relative path of the spawn-notification config. Tests that need settings pass their JSON under
   * this key.
   */
  private static final String CONFIG = "run/config/cobblemon_qol_suite/server/spawn_notifications.json";

  private static long count(StartRun run, String line) {
    // Counts lines equal to the whole text, so a message repeated in the output is counted once
    // per occurrence.
    return run.output.stream().filter(line::equals).count();
  }

  @Test
  void c1AlertFollowsCategoriesBlacklistCooldownAndFollowUpSwitches() throws Exception {
    // The whitelist makes Pikachu alert as Special, mew is blacklisted, and all three follow-up
    // notices are switched on.
    StartRun run = StartRun.start("c1-alerts", List.of("fabric"), Map.of(CONFIG, """
        {"speciesFilters": {"whitelist": ["pikachu"], "blacklist": ["mew"]},
         "lifecycle": {"notifyCaptured": true, "notifyKilled": true, "notifyDespawned": true}}"""),
        "/givepokemon charmander level=50", "/spawnpokemon mewtwo", "/standin chathover Mewtwo",
        "/standin battle start", "/standin battle win",
        "/spawnpokemon mewtwo", "/tick step 600", "/spawnpokemon mewtwo",
        "/spawnpokemon bidoof", "/spawnpokemon mew", "/spawnpokemon pikachu", "/tp 200 0 0", "/tick step 700", "/stop");
    String mewtwo = "[chat] A wild Legendary Mewtwo has appeared near Player in Overworld! [Waypoint]";
    // The second Mewtwo falls in the 30 s duplicate cooldown; the third comes 600 ticks later.
    assertEquals(2, count(run, mewtwo), run.toString());
    // These tooltip lines come from hovering the Mewtwo chat line with /standin chathover.
    assertTrue(run.has("[tooltip] Category: Legendary") && run.has("[tooltip] Pokédex: 150"), run.toString());
    // Winning the battle against the first Mewtwo gives the defeat line, since notifyKilled is on.
    assertTrue(run.has("[chat] The Mewtwo was defeated."), run.toString());
    assertTrue(run.has("[chat] A wild Special Pikachu has appeared near Player in Overworld! [Waypoint]"), run.toString());
    // After /tp 200 0 0 and 700 ticks, Pikachu's despawn is reported, since notifyDespawned is on.
    assertTrue(run.has("[chat] The Pikachu has despawned."), run.toString());
    // A common species and a blacklisted one give no alert.
    assertFalse(run.toString().contains("Bidoof has appeared") || run.toString().contains("Mew has appeared"), run.toString());
  }

  @Test
  void c2CaptureAnnouncesAndRemovesTheWaypoint() throws Exception {
    // Only the whitelist and automatic waypoints are set, so defeat and despawn notices keep their
    // defaults.
    StartRun run = StartRun.start("c2-capture", List.of("fabric"), Map.of(CONFIG, """
        {"speciesFilters": {"whitelist": ["pikachu"]}, "journeyMap": {"autoCreateWaypoints": true}}"""),
        "/givepokemon charmander level=50", "/spawnpokemon nihilego", "/standin capture",
        "/spawnpokemon greattusk", "/standin capture", "/spawnpokemon mewtwo", "/standin battle start", "/standin battle win",
        "/spawnpokemon bidoof", "/standin capture", "/spawnpokemon pikachu", "/tp 200 0 0", "/tick step 700", "/cqs info");
    // Each waypoint goes before the next line typed (the client clears the rest when it leaves at the end).
    String[][] cases = {
        {"Ultra Beast Nihilego", "[chat] Player caught the Ultra Beast Nihilego (Lv. 1) in Overworld!", "[chat] Spawned Great Tusk"},
        {"Paradox Great Tusk", "[chat] Player caught the Paradox Great Tusk (Lv. 1) in Overworld!", "[chat] Spawned Mewtwo"},
        {"Legendary Mewtwo", "[chat] Spawned Mewtwo", "[chat] Spawned Bidoof"},
        {"Special Pikachu", "[chat] Spawned Pikachu", "[chat] Cobblemon QoL Suite is running."}};
    // For each rare case, the output must show the waypoint created, then the case's event line,
    // and the removal must come after creation but before the next command's line. indexOf finds
    // first occurrences, so each text must be unique to its case.
    for (String[] c : cases) {
      int created = run.output.indexOf("[journeymap] waypoint created " + c[0] + " at 0 0 0 in minecraft:overworld");
      int removed = run.output.indexOf("[journeymap] waypoint removed " + c[0] + " at 0 0 0 in minecraft:overworld");
      int event = run.output.indexOf(c[1]);
      int next = run.output.indexOf(c[2]);
      assertTrue(created >= 0 && event > created && removed > created && removed < next, c[0] + "\n" + run);
    }
    // Defeat and despawn messages are off by default; common Bidoof gets no waypoint and no capture line.
    assertFalse(run.toString().contains("was defeated") || run.toString().contains("has despawned"), run.toString());
    // Bidoof is common and not whitelisted, so neither a waypoint nor a capture announcement names
    // it.
    assertFalse(run.toString().contains("Bidoof at") || run.toString().contains("caught the Bidoof"), run.toString());
  }

  @Test
  void c3DiscordWebhookGetsSpawnAndCaptureEmbedsAndRetriesA429Once() throws Exception {
    // A thread-safe list, because the server's handler thread adds entries while the test thread
    // reads them.
    List<String> bodies = new CopyOnWriteArrayList<>();
    // Port 0 lets the system choose a free port. The chosen port is read back to build the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/webhook", exchange -> {
      // Each record is the body and the Content-Type header joined by a newline, and the checks
      // below split them apart again.
      bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
          + "\n" + exchange.getRequestHeaders().getFirst("Content-Type"));
      // Only the first request gets 429 with retry_after 0.05 s. Every later request gets 204.
      if (bodies.size() == 1) {
        byte[] reply = "{\"message\":\"You are being rate limited.\",\"retry_after\":0.05}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(429, reply.length);
        exchange.getResponseBody().write(reply);
      } else {
        // A length of -1 sends the 204 with no response body.
        exchange.sendResponseHeaders(204, -1);
      }
      exchange.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/webhook";
      // Both cooldowns are 0, so back-to-back spawns and captures all post. showNearestPlayer is
      // off for the webhook only.
      StartRun run = StartRun.start("c3-discord", List.of("fabric"), Map.of(CONFIG, """
          {"discord": {"enabled": true, "webhookUrl": "%s", "cooldownSeconds": 0, "sameSpeciesCooldownSeconds": 0, "showNearestPlayer": false}}""".formatted(url)),
          "/spawnpokemon mewtwo", "/standin capture", "/spawnpokemon nihilego", "/standin capture", "/spawnpokemon bidoof",
          "#await [chat] Spawned Bidoof", "#pause 1000", "/stop");
      // Spawn and capture of each species; the first request got 429 and was sent once more.
      assertEquals(5, bodies.size(), bodies + "\n" + run.log());
      // The first body appears twice: the request refused with 429 was sent again unchanged.
      assertEquals(2, java.util.Collections.frequency(bodies, bodies.get(0)), bodies.toString());
      // Five bodies with one repeat leaves four distinct: a spawn and a capture each for Mewtwo
      // and Nihilego.
      assertEquals(4, bodies.stream().distinct().count(), bodies.toString());
      for (String body : bodies) {
        String[] parts = body.split("\n");
        assertEquals("application/json", parts[1]);
        assertTrue(JsonParser.parseString(parts[0]).getAsJsonObject().has("embeds"), body);
        // Bidoof never posts. With showNearestPlayer off, no embed carries the nearest-player
        // text.
        assertFalse(body.contains("Bidoof") || body.contains("Next to the player"), body);
      }
      // The chat keeps its own nearest-player setting.
      assertTrue(run.has("[chat] A wild Legendary Mewtwo has appeared near Player in Overworld! [Waypoint]"), run.toString());
      // 204 counts as delivered: nothing about the webhook is logged.
      assertFalse(run.log().contains("Discord webhook"), run.log());
      // distinct folds Mewtwo's resent spawn post into one, leaving its spawn and capture.
      assertEquals(2, bodies.stream().filter(body -> body.contains("Mewtwo")).distinct().count(), bodies.toString());
      // Counted without distinct, Nihilego has exactly two bodies, so neither was resent.
      assertEquals(2, bodies.stream().filter(body -> body.contains("Nihilego")).count(), bodies.toString());
    } finally {
      // Stops the server at once, whether or not an assertion failed.
      server.stop(0);
    }
  }

  @Test
  void c4ChatLinkOpensTheJourneyMapEditorAndIsStrippedWithoutJourneyMap() throws Exception {
    // No config map is passed, so defaults apply.
    StartRun run = StartRun.start("c4-journeymap", List.of("fabric"),
        "/spawnpokemon mewtwo", "/standin chatclick [Waypoint]", "/spawnpokemon nihilego", "/standin chatclick [Waypoint]",
        "/spawnpokemon bidoof", "/_cqs_internal_jm consume 0123456789abcdef0123456789abcdef");
    // Each rare spawn's [Waypoint] click runs the internal command with a 32-digit hex token.
    // Bidoof gets no alert, so there are exactly two such lines.
    assertEquals(2, run.output.stream().filter(line -> line.matches("\\[chatclick] /_cqs_internal_jm consume [0-9a-f]{32}")).count(), run.toString());
    assertTrue(run.has("[journeymap] waypoint editor opened for new Legendary Mewtwo at 0 0 0 in minecraft:overworld"), run.toString());
    assertTrue(run.has("[journeymap] waypoint editor opened for new Ultra Beast Nihilego at 0 0 0 in minecraft:overworld"), run.toString());
    assertEquals(2, run.output.stream().filter(line -> line.startsWith("[journeymap] waypoint editor opened")).count(), run.toString());
    assertFalse(run.toString().contains("Bidoof has appeared"), run.toString());
    // The hand-typed token matches no issued link, so the command is ignored and a line is logged.
    assertTrue(run.log().contains("Ignored JourneyMap internal command with an unknown or expired token"), run.log());

    // A second run with JourneyMap left out of the game.
    StartRun without = StartRun.start("c4-without-journeymap", List.of("fabric", "--without=journeymap"),
        "/spawnpokemon mewtwo", "/standin chatclick [Waypoint]");
    assertTrue(without.has("[chat] A wild Legendary Mewtwo has appeared near Player in Overworld!"), without.toString());
    // The chat line has no [Waypoint] link, so the click finds nothing to run.
    assertTrue(without.has("[chat] No command link in the chat shows that text"), without.toString());
  }

  @Test
  void c5PaletteReachesTheClientOnJoinPcContextAndReload() throws Exception {
    // #FF0000 read as an int is 0xFF0000 = 16711680, the legendaryRgb value the payload log is
    // checked for.
    StartRun run = StartRun.start("c5-palette", List.of("fabric"), Map.of(CONFIG, """
        {"style": {"rarityColors": {"legendary": "#FF0000"}}}"""), "/pc", "/cqs reload", "/stop");
    // Join, the PC's context request on open and its update on close, and the reload.
    assertEquals(4, run.log().lines().filter(line -> line.startsWith("[payload] client received cobblemon_qol_suite:spawn_notification_palette")
        && line.contains("legendaryRgb=16711680")).count(), run.log());
  }
}
