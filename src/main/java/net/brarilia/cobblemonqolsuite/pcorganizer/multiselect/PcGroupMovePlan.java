/*
 * Immutable result of planning a group move, holding a status, a read-only source-to-target slot
 * map that is filled only for VALID plans (invalid ones carry an empty map), and the number of
 * blocked destination slots when the move is rejected for occupancy.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PcGroupMovePlan {
    public final PcGroupMoveStatus status;
    /**
     * Iteration order follows the map passed in, which the planner builds in ascending source
     * slot.
     */
    public final Map<Integer, Integer> sourceToTarget;
    public final int occupiedDestinations;

    private PcGroupMovePlan(PcGroupMoveStatus status, Map<Integer, Integer> sourceToTarget, int occupiedDestinations) {
        this.status = status;
        this.sourceToTarget = Collections.unmodifiableMap(new LinkedHashMap<>(sourceToTarget));
        this.occupiedDestinations = occupiedDestinations;
    }

    public static PcGroupMovePlan valid(Map<Integer, Integer> sourceToTarget) {
        return new PcGroupMovePlan(PcGroupMoveStatus.VALID, new LinkedHashMap<>(sourceToTarget), 0);
    }

    public static PcGroupMovePlan invalid(PcGroupMoveStatus status) {
        return invalid(status, 0);
    }

    public static PcGroupMovePlan invalid(PcGroupMoveStatus status, int occupiedDestinations) {
        return new PcGroupMovePlan(status, Map.of(), occupiedDestinations);
    }

    public boolean valid() {
        return this.status == PcGroupMoveStatus.VALID;
    }

    /**
     * True only when moving within one box and every slot maps to itself, e.g. box 3 to box 3 with
     * the anchor on the lowest selected slot; an empty map is never a no-op.
     */
    public boolean noOp(int sourceBox, int destinationBox) {
        return sourceBox == destinationBox
                && this.valid()
                && !this.sourceToTarget.isEmpty()
                && this.sourceToTarget.entrySet().stream()
                        .allMatch(entry -> entry.getKey().equals(entry.getValue()));
    }
}
