/*
 * Moves a group of slot values to new slots as one all-or-nothing step. It snapshots every source
 * and target slot, clears all sources, then writes each value to its target. If any clear or set
 * throws, it empties the touched slots and writes the snapshot back, reporting whether that
 * restore itself failed.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PcGroupMoveTransaction {
    private PcGroupMoveTransaction() {
    }

    public static <T> Result apply(Map<PcSlotRef, T> sources, Map<PcSlotRef, PcSlotRef> sourceToTarget, SlotAccess<T> access) {
        // Each source needs exactly one target, so both maps must be the same size; bad input
        // returns (false, false) without touching any slot.
        if (sources == null || sourceToTarget == null || access == null
                || sources.isEmpty() || sources.size() != sourceToTarget.size()) {
            return new Result(false, false);
        }
        // A slot that is both a source and a target appears once here and is snapshotted once.
        Set<PcSlotRef> affected = new LinkedHashSet<>(sources.keySet());
        affected.addAll(sourceToTarget.values());
        Map<PcSlotRef, T> original = new LinkedHashMap<>();
        for (PcSlotRef slot : affected) {
            original.put(slot, access.get(slot));
        }
        try {
            // Every source is cleared before any target is written, so a target that is also a
            // source is not overwritten before its own value has moved.
            for (Map.Entry<PcSlotRef, T> entry : sources.entrySet()) {
                access.clear(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<PcSlotRef, PcSlotRef> move : sourceToTarget.entrySet()) {
                access.set(move.getValue(), sources.get(move.getKey()));
            }
            return new Result(true, false);
        } catch (Exception mutationFailure) {
            boolean rollbackFailed = false;
            // Rollback clears whatever now sits in each affected slot, then re-sets only the
            // non-null snapshot values; a throw in either loop stops the restore partway.
            try {
                for (PcSlotRef slot : affected) {
                    T current = access.get(slot);
                    if (current != null) {
                        access.clear(slot, current);
                    }
                }
                for (Map.Entry<PcSlotRef, T> entry : original.entrySet()) {
                    if (entry.getValue() != null) {
                        access.set(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception rollbackFailure) {
                rollbackFailed = true;
            }
            return new Result(false, rollbackFailed);
        }
    }

    public interface SlotAccess<T> {
        T get(PcSlotRef slot);

        void clear(PcSlotRef slot, T value) throws Exception;

        void set(PcSlotRef slot, T value) throws Exception;
    }

    public record Result(boolean success, boolean rollbackFailed) {
    }
}
