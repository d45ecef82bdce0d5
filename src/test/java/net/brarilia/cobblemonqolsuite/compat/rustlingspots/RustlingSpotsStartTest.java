package net.brarilia.cobblemonqolsuite.compat.rustlingspots;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class RustlingSpotsStartTest {
  @Test
  void fabricStartsWithoutRustlingSpotsAndItsPseudoMixinIsSkippedQuietly() throws Exception {
    StartRun run = StartRun.start("rustlingspots-absent", List.of("fabric"), "/cqs info", "/stop");
    assertTrue(run.has("[chat] Cobblemon QoL Suite is running."), run.toString());
    String log = run.log();
    assertFalse(log.contains("RustlingSpot"), log);
    assertFalse(log.contains("ERROR"), log);
    assertFalse(log.contains("Mixin"), log);
  }
}
