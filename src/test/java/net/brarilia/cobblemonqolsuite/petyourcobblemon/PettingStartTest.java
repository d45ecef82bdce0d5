package net.brarilia.cobblemonqolsuite.petyourcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class PettingStartTest {
  @Test
  void emptyHandAndWheelPettingGainFriendshipOncePerCooldown() throws Exception {
    // The config sets a 1 s friendship cooldown and milestones at 1 and 2 pets, so each friendship
    // gain here is also followed by a "petted N times" chat line.
    StartRun run = StartRun.start("petting-d3", List.of("fabric"),
        Map.of("run/config/cobblemon_qol_suite/server/pet_your_cobblemon.json", "{\"friendshipCooldownSeconds\": 1, \"milestones\": [1, 2]}"),
        "/givepokemon bidoof", "/standin sendout",
        "/standin use", "/standin use",
        // Sneaking sends the cooldown state: the wheel's Pet option is greyed out and a click does nothing.
        "/standin use sneak", "/standin wheel Pet", "/standin key escape",
        // A little over a second of game time passes; the cooldown is over.
        "/standin lag 100", "/tick step 12", "/standin lag 0",
        "/standin use sneak", "/standin wheel Pet", "/stop");
    // Friendship goes 70, 71, 72: the second plain use falls inside the cooldown and only names
    // the seconds left, and the greyed-out Pet click adds nothing.
    assertEquals(List.of(
        "[chat] Gave Bidoof to Player",
        "[actionbar] Bidoof enjoyed the petting! Friendship +1 (now 71).",
        "[chat] Bidoof has been petted 1 times!",
        "[actionbar] Bidoof enjoyed the petting. Friendship can grow again in 1s.",
        "[screen] InteractWheelGUI",
        "[screen]   Pet",
        "[screen] none",
        "[screen] InteractWheelGUI",
        "[screen]   Pet",
        "[actionbar] Bidoof enjoyed the petting! Friendship +1 (now 72).",
        "[chat] Bidoof has been petted 2 times!",
        "[screen] none",
        "[screen] none"), run.output);
  }
}
