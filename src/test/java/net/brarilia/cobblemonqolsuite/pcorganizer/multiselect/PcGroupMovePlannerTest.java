/*
 * Checks how PcGroupMovePlanner maps a multi-slot selection onto an anchor slot in a 30-slot box,
 * keeping the shape, and which status it gives for each way a move can fail. plan takes the
 * selection, the source box, the target box, the anchor slot, the box size, the target box's
 * occupants, and source and destination lock flags. validateRequestedTargets then compares a
 * client's ordered target list with the plan. The expected numbers assume rows of six: slot 7 lies
 * one row down and one column right of slot 0.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PcGroupMovePlannerTest {
  private static final UUID A = UUID.randomUUID();
  private static final UUID B = UUID.randomUUID();
  /**
   * Thirty empty slots in a mutable list, so one test can copy it and set occupants.
   */
  private static final List<UUID> EMPTY = new ArrayList<>(Collections.nCopies(30, null));

  private static List<PcGroupSelectionEntry> selection(int slotA, int slotB) {
    // B is listed first, out of slot order, so the planner itself must anchor the shape on the
    // lowest slot, 0.
    return List.of(new PcGroupSelectionEntry(slotB, B), new PcGroupSelectionEntry(slotA, A));
  }

  @Test
  void keepsTheShapeFromTheLowestSlotAndRejectsWhatCannotFit() {
    // Slots 0 and 7 (a diagonal) onto anchor 8 of another box: 0 -> 8, 7 -> 15.
    PcGroupMovePlan plan = PcGroupMovePlanner.plan(selection(0, 7), 0, 1, 8, 30, EMPTY, false, false);
    assertTrue(plan.valid());
    assertEquals(Map.of(0, 8, 7, 15), plan.sourceToTarget);
    assertEquals(PcGroupMoveStatus.VALID, PcGroupMovePlanner.validateRequestedTargets(plan, List.of(8, 15)));
    // The client's targets must be the server's, in the same order.
    assertEquals(PcGroupMoveStatus.STALE_SELECTION, PcGroupMovePlanner.validateRequestedTargets(plan, List.of(15, 8)));
    assertEquals(PcGroupMoveStatus.DUPLICATE_TARGET, PcGroupMovePlanner.validateRequestedTargets(plan, List.of(8, 8)));
    // Crossing the right edge fails instead of wrapping to the next row.
    assertEquals(PcGroupMoveStatus.OUT_OF_BOUNDS, PcGroupMovePlanner.plan(selection(0, 1), 0, 1, 5, 30, EMPTY, false, false).status);
    // Occupied destinations are all counted; in the same box, slots the group leaves count as free.
    List<UUID> occupied = new ArrayList<>(EMPTY);
    occupied.set(8, UUID.randomUUID());
    occupied.set(15, A);
    // Slot 8 holds a stranger. Slot 15 holds A, but A is moving out of box 0, not this box, so
    // both destinations block.
    PcGroupMovePlan blocked = PcGroupMovePlanner.plan(selection(0, 7), 0, 1, 8, 30, occupied, false, false);
    assertEquals(PcGroupMoveStatus.DESTINATION_OCCUPIED, blocked.status);
    assertEquals(2, blocked.occupiedDestinations);
    occupied.set(8, null);
    // With 8 cleared and the source now box 1 as well, slot 15 holds A, a member of the group that
    // is leaving, so it counts as free.
    assertTrue(PcGroupMovePlanner.plan(selection(0, 7), 1, 1, 8, 30, occupied, false, false).valid());
  }

  @Test
  void rejectsInOrderLocksBadSourcesAndDuplicates() {
    // Both locks are set, yet the empty selection is what gets reported.
    assertEquals(PcGroupMoveStatus.EMPTY_SELECTION, PcGroupMovePlanner.plan(List.of(), 0, 1, 0, 30, EMPTY, true, true).status);
    // Both locks are set here too, and the source lock is reported ahead of the destination lock.
    assertEquals(PcGroupMoveStatus.SOURCE_LOCKED, PcGroupMovePlanner.plan(selection(0, 1), 0, 1, 0, 30, EMPTY, true, true).status);
    assertEquals(PcGroupMoveStatus.DESTINATION_LOCKED, PcGroupMovePlanner.plan(selection(0, 1), 0, 1, 0, 30, EMPTY, false, true).status);
    assertEquals(PcGroupMoveStatus.INVALID_SOURCE, PcGroupMovePlanner.plan(selection(0, 1), 0, 1, 0, 32, EMPTY, false, false).status);
    // Slot 30 is one past the last index of a 30-slot box.
    assertEquals(PcGroupMoveStatus.INVALID_SOURCE, PcGroupMovePlanner.plan(selection(0, 30), 0, 1, 0, 30, EMPTY, false, false).status);
    // Two entries carrying the same UUID are one Pokémon selected twice.
    assertEquals(PcGroupMoveStatus.DUPLICATE_SOURCE, PcGroupMovePlanner.plan(
        List.of(new PcGroupSelectionEntry(2, A), new PcGroupSelectionEntry(3, A)), 0, 1, 0, 30, EMPTY, false, false).status);
    // The anchor, 30, is itself outside the box.
    assertEquals(PcGroupMoveStatus.OUT_OF_BOUNDS, PcGroupMovePlanner.plan(selection(0, 1), 0, 1, 30, 30, EMPTY, false, false).status);
  }
}
