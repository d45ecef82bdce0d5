/*
 * Drives a Fabric run through spawning a wild Alpha, starting and fleeing a battle, and catching
 * both it and a plain Bidoof, then reads the chat output. It checks that the Alpha's own stats
 * never change and that its battle stats keep HP while raising every other stat by at least 20
 * percent. It also checks the catch rates of the two captures.
 */
package net.brarilia.cobblemonqolsuite.alpha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class AlphaBalanceStartTest {
  @Test
  void wildAlphaIsHarderToCatchAndFightsWithRaisedStatsThatAreRestored() throws Exception {
    StartRun run = StartRun.start("alpha", List.of("fabric"),
        "/givepokemon pikachu level=50", "/spawnpokemon bidoof alpha level=50",
        "/standin stats", "/standin battle start", "/standin stats", "/standin battle flee", "/standin stats",
        "/standin capture", "/spawnpokemon bidoof level=50", "/standin capture");
    List<String> stats = run.output.stream().filter(line -> line.startsWith("[chat] Bidoof (Alpha) stats: ")).toList();
    assertEquals(3, stats.size(), run.toString());
    // Before, during and after the battle start the Alpha's own stats are the same.
    assertEquals(1, stats.stream().distinct().count(), run.toString());
    int[] own = numbers(stats.getFirst());
    List<String> battle = run.output.stream().filter(line -> line.startsWith("[chat] Bidoof (Alpha) battle stats: ")).toList();
    assertEquals(1, battle.size(), run.toString());
    int[] built = numbers(battle.getFirst());
    // Index 0 of each parsed line is HP.
    assertEquals(own[0], built[0], "HP is not boosted");
    for (int i = 1; i < own.length; i++) {
      assertTrue(built[i] >= Math.ceil(own[i] * 1.2), battle.getFirst() + " vs " + stats.getFirst());
    }
    // Bidoof's catch rate of 255 with a Poké Ball: x0.70 for the Alpha only.
    assertTrue(run.has("[chat] Caught Bidoof (catch rate 178.5)"), run.toString());
    // The plain Bidoof keeps the full 255.
    assertTrue(run.has("[chat] Caught Bidoof (catch rate 255.0)"), run.toString());
  }

  private static int[] numbers(String line) {
    // Takes the text after the first ": " and reads the number after "=" in each space-separated
    // part; "hp=120 atk=60" gives [120, 60].
    return Arrays.stream(line.substring(line.indexOf(": ") + 2).split(" ")).mapToInt(part -> Integer.parseInt(part.split("=")[1])).toArray();
  }
}
