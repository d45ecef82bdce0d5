/*
 * Exercises the tracker's plain state classes without a server. ActiveStreakState keeps one
 * streak, tied to both a species and an action, and reports the streak it replaces.
 * StatisticStreakState keeps a current and a best value per species, and StatisticKey parses
 * dotted statistic paths. Each state class is also round-tripped through save and load, to show
 * its counts survive.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class TrackerRulesTest {
  @Test
  void activeStreakGrowsOnRepeatsAndBreaksOnAnotherSpeciesOrAction() {
    ActiveStreakState active = new ActiveStreakState();
    // Starting a streak breaks nothing, so advance returns null.
    assertNull(active.advance("bidoof", StatisticStreakType.CAPTURE));
    assertNull(active.advance("bidoof", StatisticStreakType.CAPTURE));
    assertEquals(2, active.countFor("bidoof", StatisticStreakType.CAPTURE));
    // The count is tied to the action as well as the species, so the same species under KO reads
    // 0.
    assertEquals(0, active.countFor("bidoof", StatisticStreakType.KO));
    // Changing only the action returns the old capture streak with its count of 2, and starts a KO
    // streak at 1.
    assertEquals(new ActiveStreakState.BrokenStreak("bidoof", StatisticStreakType.CAPTURE, 2),
        active.advance("bidoof", StatisticStreakType.KO));
    assertEquals(new ActiveStreakState.BrokenStreak("bidoof", StatisticStreakType.KO, 1),
        active.advance("charmander", StatisticStreakType.KO));
    assertEquals(1, active.count());
    // A blank species is ignored. The charmander streak is still intact when it is cleared below.
    assertNull(active.advance(" ", StatisticStreakType.KO));
    assertEquals(new ActiveStreakState.BrokenStreak("charmander", StatisticStreakType.KO, 1), active.clear());
    // Clearing with no active streak returns null.
    assertNull(active.clear());
    // A count of 0 leaves no active streak.
    active.set("bidoof", StatisticStreakType.KO, 0);
    assertFalse(active.isActive());
    active.set("bidoof", StatisticStreakType.KO, 24);
    // The count of 24 survives save and load, so the next advance reaches 25.
    ActiveStreakState loaded = ActiveStreakState.load(active.save());
    loaded.advance("bidoof", StatisticStreakType.KO);
    assertEquals(25, loaded.countFor("bidoof", StatisticStreakType.KO));
  }

  @Test
  void recordedStreaksKeepTheirBestAfterABreak() {
    StatisticStreakState streak = new StatisticStreakState();
    streak.advance("charmander");
    streak.advance("charmander");
    streak.advance("bidoof");
    // The empty species neither breaks nor extends anything: bidoof's current value stays at 1.
    streak.advance("");
    assertEquals(1, streak.currentValueFor("bidoof"));
    // Charmander's best of 2 is kept after bidoof broke its run.
    assertEquals(2, streak.bestValueFor("charmander"));
    // Bidoof reaches 2, which ties charmander for the best value.
    streak.advance("bidoof");
    assertEquals("bidoof", streak.bestTarget(), "ties go to the alphabetically first species");
    // Resetting the current value to 0 does not touch the best value, which still reads 2 after
    // the round trip.
    streak.setCurrent("bidoof", 0);
    assertEquals(0, streak.currentValue());
    assertEquals(2, StatisticStreakState.load(streak.save()).bestValue());
  }

  @Test
  void statKeysAreNormalizedOrRejected() {
    // Parsing trims, lower-cases and keeps the dots between segments.
    assertEquals("pokemon.captured.total", StatisticKey.parse(" Pokemon.Captured.TOTAL ").path());
    assertEquals(StatisticKey.of("pokemon", "ko", "bidoof"), StatisticKey.parse("pokemon.KO.bidoof"));
    // A single trailing dot is dropped rather than rejected.
    assertEquals("pokemon", StatisticKey.parse("pokemon.").path());
    // Empty text, empty or leading segments, spaces and non-ASCII letters are all refused.
    for (String bad : List.of("", "pokemon..total", ".pokemon", "pokemon.bad key", "pokemon.é")) {
      assertThrows(IllegalArgumentException.class, () -> StatisticKey.parse(bad), bad);
    }
  }
}
