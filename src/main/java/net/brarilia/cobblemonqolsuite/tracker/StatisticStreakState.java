/*
 * Tracks one running streak of consecutive identical targets, plus the best streak each target has
 * ever reached, and persists both to NBT. advance extends or restarts the running streak and folds
 * it into that target's best. setCurrent overwrites the running streak directly, and save and load
 * round-trip the whole state while dropping bests that are not positive.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class StatisticStreakState {
    /**
     * An empty string stands for no running streak; save leaves the key out in that case.
     */
    private String currentTarget = "";
    private long currentValue = 0L;
    /**
     * Best values only ever grow, because every write merges with Math::max.
     */
    private final Map<String, Long> bestByTarget = new HashMap<>();

    public void advance(String target) {
        if (target == null || target.isBlank()) {
            return;
        }

        // For example, advance("a"), advance("a"), advance("b") leaves current b at 1, with bests
        // a=2 and b=1.
        if (target.equals(this.currentTarget)) {
            this.currentValue += 1L;
        } else {
            this.currentTarget = target;
            this.currentValue = 1L;
        }

        this.bestByTarget.merge(target, this.currentValue, Math::max);
    }

    public void setCurrent(String target, long value) {
        // Invalid input clears only the running streak; recorded bests are kept.
        if (target == null || target.isBlank() || value <= 0L) {
            this.currentTarget = "";
            this.currentValue = 0L;
            return;
        }

        this.currentTarget = target;
        this.currentValue = value;
        this.bestByTarget.merge(target, value, Math::max);
    }

    public String currentTarget() {
        return this.currentTarget;
    }

    public long currentValue() {
        return this.currentValue;
    }

    /**
     * Returns 0 for any target that is not the running one, even if that target has a recorded
     * best.
     */
    public long currentValueFor(String target) {
        return target != null && target.equals(this.currentTarget) ? this.currentValue : 0L;
    }

    public long bestValue() {
        long best = 0L;
        // Returns 0 when no bests are recorded.
        for (long value : this.bestByTarget.values()) {
            if (value > best) {
                best = value;
            }
        }
        return best;
    }

    public String bestTarget() {
        String bestTarget = "";
        long bestValue = 0L;
        for (var entry : this.bestByTarget.entrySet()) {
            long value = entry.getValue();
            // Ties go to the alphabetically smallest key, so the result does not depend on HashMap
            // iteration order; an empty map gives "".
            if (value > bestValue || value == bestValue && bestTarget.compareTo(entry.getKey()) > 0) {
                bestTarget = entry.getKey();
                bestValue = value;
            }
        }
        return bestTarget;
    }

    public long bestValueFor(String target) {
        return this.bestByTarget.getOrDefault(target, 0L);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!this.currentTarget.isBlank()) {
            tag.putString("currentTarget", this.currentTarget);
        }
        tag.putLong("currentValue", this.currentValue);

        CompoundTag bestsTag = new CompoundTag();
        for (var entry : this.bestByTarget.entrySet()) {
            if (entry.getValue() > 0L) {
                bestsTag.putLong(entry.getKey(), entry.getValue());
            }
        }
        tag.put("bests", bestsTag);
        return tag;
    }

    public static StatisticStreakState load(CompoundTag tag) {
        StatisticStreakState state = new StatisticStreakState();
        // CompoundTag.getString returns "" when the key is absent, which restores the
        // blank-means-none sentinel that save omits.
        state.currentTarget = tag.getString("currentTarget");
        // Negative stored values are clamped so a corrupt tag cannot produce a negative streak.
        state.currentValue = Math.max(0L, tag.getLong("currentValue"));

        CompoundTag bestsTag = tag.getCompound("bests");
        for (String key : bestsTag.getAllKeys()) {
            long value = Math.max(0L, bestsTag.getLong(key));
            if (value > 0L) {
                state.bestByTarget.put(key, value);
            }
        }
        return state;
    }
}
