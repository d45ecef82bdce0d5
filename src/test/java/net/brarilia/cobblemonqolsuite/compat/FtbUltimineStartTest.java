package net.brarilia.cobblemonqolsuite.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class FtbUltimineStartTest {
  @Test
  void ultimineHarvestsRipeBerriesAndApricornsAndReplantsThem() throws Exception {
    // The berries at ~1 and ~2 touch, and the unripe one at ~1 ~ ~1 touches the first. The
    // apricorn at ~-3 stands apart from them all. Ultimine runs once in spring and twice in
    // winter.
    StartRun run = StartRun.start("ultimine-neoforge", List.of("neoforge"),
        "/setblock ~1 ~ ~ cobblemon:oran_berry[age=5]", "/setblock ~2 ~ ~ cobblemon:oran_berry[age=5]",
        "/setblock ~1 ~ ~1 cobblemon:oran_berry[age=4]", "/setblock ~-3 ~ ~ cobblemon:red_apricorn[age=3]",
        "/cqs season", "/standin ultimine", "/standin season winter", "/cqs season", "/standin ultimine",
        "/standin ultimine", "/stop");
    String out = run.toString();
    // Spring: the two touching ripe berries go as one group, the unripe one stays; both are set back to age 3.
    assertTrue(out.contains("[chat] Season: Spring"), out);
    // Each berry drops 3 fruit. "now ... age=3" is the state each block is left in after
    // replanting.
    assertTrue(run.has("[chat] Ultimine harvested 2 blocks: 3 Oran Berry, 3 Oran Berry; now oran_berry age=3, oran_berry age=3"), out);
    // Winter: the ripe apricorn gives its fruit and is replanted at age 0; then nothing ripe is left.
    assertTrue(out.contains("[chat] Season: Winter"), out);
    assertTrue(run.has("[chat] Ultimine harvested 1 blocks: 1 Red Apricorn; now red_apricorn age=0"), out);
    // The second winter run finds neither the replanted berries nor the age-0 apricorn ripe.
    assertTrue(run.has("[chat] No crop to ultimine nearby"), out);
  }
}
