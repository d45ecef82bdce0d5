/*
 * Starts a Fabric run that issues a few mod and Cobblemon commands, then checks the log's
 * initialization line. It also checks that 11 JSON config files exist across the server and client
 * folders, and that each command produced its expected screen or chat reply.
 */
package net.brarilia.cobblemonqolsuite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class FabricStartTest {
  @Test
  void startsServerAndClientThroughTheFabricEntrypoints() throws Exception {
    StartRun run = StartRun.start("fabric-start", List.of("fabric"),
        "/cqs info", "/cqs-typechart", "/cqsclient config", "/pc", "/stop");
    assertTrue(run.log().contains("[Cobblemon QoL Suite] Initialized common module"), run.log());
    Path configs = run.runDir.resolve("run/config/cobblemon_qol_suite");
    // Both directory listings share one concatenated stream, so the try-with-resources closes them
    // together; Files.list throws if either folder is missing.
    try (Stream<Path> files = Stream.concat(Files.list(configs.resolve("server")), Files.list(configs.resolve("client")))) {
      assertEquals(11, files.filter(file -> file.toString().endsWith(".json")).count());
    }
    assertTrue(run.has("[chat] Cobblemon QoL Suite is running."), run.toString());
    assertTrue(run.has("[screen] TypeChartScreen"), run.toString());
    assertTrue(run.has("[screen] CobblemonQoLConfigHomeScreen"), run.toString());
    // The search toolbar on the PC screen is built by the mod's PCGUI.init mixin.
    assertTrue(run.has("[screen] PCGUI"), run.toString());
    assertTrue(run.has("[screen]   Organizer"), run.toString());
    // The organizer's own icon buttons are added by the screen's after-init hook.
    assertTrue(run.has("[screen]   (PcOrganizerBookmarkToggleButton)"), run.toString());
  }
}
