/*
 * Turns a selection of source slots into a rigid, shape-preserving placement in the destination
 * box, treating each box as a grid of COLUMNS columns. plan runs cheap rejections first (empty
 * selection, locks, bad geometry), then validates entries, maps every slot by its row and column
 * offset from the lowest selected slot, and finally counts blocked destinations.
 * validateRequestedTargets then compares the targets a client asked for against a valid plan, so
 * both sides must agree on the same mapping.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PcGroupMovePlanner {
    public static final int COLUMNS = 6;
    public static final int DEFAULT_SLOTS_PER_BOX = 30;

    private PcGroupMovePlanner() {
    }

    /**
     * Checks run in a fixed order and the first failure wins, so a locked source box reports
     * SOURCE_LOCKED even if the selection is also malformed.
     */
    public static PcGroupMovePlan plan(List<PcGroupSelectionEntry> selection,
                                       int sourceBox, int destinationBox, int destinationAnchor,
                                       int slotsPerBox, List<UUID> destinationOccupancy,
                                       boolean sourceLocked, boolean destinationLocked) {
        if (selection == null || selection.isEmpty()) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.EMPTY_SELECTION);
        }
        if (sourceLocked) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.SOURCE_LOCKED);
        }
        if (destinationLocked) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.DESTINATION_LOCKED);
        }
        // slotsPerBox must be a positive multiple of COLUMNS so every row is full; 30 gives 5
        // rows.
        if (sourceBox < 0 || destinationBox < 0 || slotsPerBox <= 0 || slotsPerBox % COLUMNS != 0) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.INVALID_SOURCE);
        }

        // Sorting by source slot makes the first entry the anchor and fixes the mapping's
        // iteration order.
        List<PcGroupSelectionEntry> ordered = new ArrayList<>(selection);
        ordered.sort(Comparator.comparingInt(entry -> entry.sourceSlot));
        Set<Integer> sourceSlots = new HashSet<>();
        Set<UUID> selectedIds = new HashSet<>();
        for (PcGroupSelectionEntry entry : ordered) {
            // Each entry needs a pokemon id and a slot inside the box; the same slot or the same
            // id appearing twice gives DUPLICATE_SOURCE.
            if (entry == null || entry.pokemonId == null || entry.sourceSlot < 0 || entry.sourceSlot >= slotsPerBox) {
                return PcGroupMovePlan.invalid(PcGroupMoveStatus.INVALID_SOURCE);
            }
            if (!sourceSlots.add(entry.sourceSlot) || !selectedIds.add(entry.pokemonId)) {
                return PcGroupMovePlan.invalid(PcGroupMoveStatus.DUPLICATE_SOURCE);
            }
        }

        // The lowest selected slot is placed on the destination anchor; the rest keep their row/column offsets.
        int sourceAnchor = ordered.getFirst().sourceSlot;
        LinkedHashMap<Integer, Integer> mapping = new LinkedHashMap<>();
        Set<Integer> targetSlots = new HashSet<>();
        // The anchor itself must lie inside the box before any offsets are applied.
        if (destinationAnchor < 0 || destinationAnchor >= slotsPerBox) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.OUT_OF_BOUNDS);
        }
        int sourceAnchorRow = sourceAnchor / COLUMNS;
        int sourceAnchorColumn = sourceAnchor % COLUMNS;
        int targetAnchorRow = destinationAnchor / COLUMNS;
        int targetAnchorColumn = destinationAnchor % COLUMNS;
        for (PcGroupSelectionEntry entry : ordered) {
            int sourceRow = entry.sourceSlot / COLUMNS;
            int sourceColumn = entry.sourceSlot % COLUMNS;
            // Worked example: with 30 slots, selected slots 7, 8 and 14 and anchor 0, slot 7 (row
            // 1, col 1) lands on 0, slot 8 on 1 and slot 14 (row 2, col 2) on 7.
            int targetRow = targetAnchorRow + sourceRow - sourceAnchorRow;
            int targetColumn = targetAnchorColumn + sourceColumn - sourceAnchorColumn;
            // Shapes may not wrap between rows: with anchor 5 (row 0, col 5), slot 8 from the
            // example above would need column 6, so the plan fails as OUT_OF_BOUNDS.
            if (targetRow < 0 || targetRow >= slotsPerBox / COLUMNS
                    || targetColumn < 0 || targetColumn >= COLUMNS) {
                return PcGroupMovePlan.invalid(PcGroupMoveStatus.OUT_OF_BOUNDS);
            }
            int targetSlot = targetRow * COLUMNS + targetColumn;
            if (!targetSlots.add(targetSlot)) {
                return PcGroupMovePlan.invalid(PcGroupMoveStatus.DUPLICATE_TARGET);
            }
            mapping.put(entry.sourceSlot, targetSlot);
        }

        int occupied = 0;
        // A null occupancy list or a slot past its end counts as empty.
        for (int targetSlot : mapping.values()) {
            UUID occupant = destinationOccupancy != null && targetSlot < destinationOccupancy.size()
                    ? destinationOccupancy.get(targetSlot) : null;
            if (occupant == null) continue;
            // Within the same box, slots held by moving Pokémon will be vacated.
            if (sourceBox == destinationBox && selectedIds.contains(occupant)) continue;
            occupied++;
        }
        // The plan carries the number of blocked slots so the caller can report it.
        if (occupied > 0) {
            return PcGroupMovePlan.invalid(PcGroupMoveStatus.DESTINATION_OCCUPIED, occupied);
        }
        return PcGroupMovePlan.valid(mapping);
    }

    /**
     * Returns INTERNAL_ERROR for a null plan and the plan's own status when it is invalid.
     * Otherwise requestedTargets must list exactly the plan's targets in ascending source slot
     * order: for the mapping {7→0, 8→1, 14→7}, [0, 1, 7] passes, [1, 0, 7] is STALE_SELECTION and
     * [0, 0, 7] is DUPLICATE_TARGET.
     */
    public static PcGroupMoveStatus validateRequestedTargets(PcGroupMovePlan plan, List<Integer> requestedTargets) {
        if (plan == null || !plan.valid()) return plan == null ? PcGroupMoveStatus.INTERNAL_ERROR : plan.status;
        if (requestedTargets == null || requestedTargets.size() != plan.sourceToTarget.size()) {
            return PcGroupMoveStatus.STALE_SELECTION;
        }
        Set<Integer> unique = new HashSet<>(requestedTargets);
        if (unique.size() != requestedTargets.size()) {
            return PcGroupMoveStatus.DUPLICATE_TARGET;
        }
        List<Integer> derived = new ArrayList<>(plan.sourceToTarget.values());
        return derived.equals(requestedTargets) ? PcGroupMoveStatus.VALID : PcGroupMoveStatus.STALE_SELECTION;
    }
}
