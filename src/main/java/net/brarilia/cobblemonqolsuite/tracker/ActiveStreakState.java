package net.brarilia.cobblemonqolsuite.tracker;

import net.minecraft.nbt.CompoundTag;

/**
 * State for the active "N captures (or knockouts) of the same species in a row"
 * streak. The count goes up as long as the same species is repeated with the
 * same action type.
 */
public final class ActiveStreakState {
	private String speciesId = "";
	private StatisticStreakType actionType = null;
	private long count = 0L;

	public boolean isActive() {
		// Active only when species, action and a positive count are all set. A blank species or a
		// zero count counts as no streak.
		return actionType != null && speciesId != null && !speciesId.isBlank() && count > 0L;
	}

	public String speciesId() {
		return speciesId == null ? "" : speciesId;
	}

	public StatisticStreakType actionType() {
		return actionType;
	}

	public long count() {
		return count;
	}

	/**
	 * Gives 0 unless the active streak matches both the species and the action.
	 */
	public long countFor(String speciesId, StatisticStreakType actionType) {
		return isActive() && this.actionType == actionType && speciesId().equals(speciesId) ? count : 0L;
	}

	/**
	 * Increments the streak (starting it if needed). If the player was on a
	 * different species/action the prior streak is reported as broken before the
	 * new one takes over.
	 */
	public BrokenStreak advance(String speciesId, StatisticStreakType actionType) {
		// Invalid input leaves the state unchanged and reports nothing as broken.
		if (speciesId == null || speciesId.isBlank() || actionType == null) {
			return null;
		}
		BrokenStreak broken = null;
		// A streak is broken when the species or the action changes. The count is reset so that
		// the next branch starts a new streak at 1.
		if (isActive() && (!speciesId().equals(speciesId) || this.actionType != actionType)) {
			broken = new BrokenStreak(this.speciesId, this.actionType, count);
			count = 0L;
		}
		// After a break, the new species or action differs, so this falls through to the else
		// branch and starts at 1.
		if (isActive() && speciesId().equals(speciesId) && this.actionType == actionType) {
			count += 1L;
		} else {
			this.speciesId = speciesId;
			this.actionType = actionType;
			count = 1L;
		}
		return broken;
	}

	/**
	 * Clears the streak, returning it as broken if it was active.
	 */
	public BrokenStreak clear() {
		if (!isActive()) {
			return null;
		}
		BrokenStreak broken = new BrokenStreak(speciesId, actionType, count);
		speciesId = "";
		actionType = null;
		count = 0L;
		return broken;
	}

	/**
	 * Invalid values, including a count of 0 or less, clear the state instead of storing half a
	 * streak.
	 */
	public void set(String speciesId, StatisticStreakType actionType, long count) {
		if (speciesId == null || speciesId.isBlank() || actionType == null || count <= 0L) {
			clear();
			return;
		}
		this.speciesId = speciesId;
		this.actionType = actionType;
		this.count = count;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		// An inactive streak saves as an empty tag; load turns that back into an inactive state.
		if (isActive()) {
			tag.putString("speciesId", speciesId);
			tag.putString("actionType", actionType.id());
			tag.putLong("count", count);
		}
		return tag;
	}

	public static ActiveStreakState load(CompoundTag tag) {
		ActiveStreakState state = new ActiveStreakState();
		String speciesId = tag.getString("speciesId");
		StatisticStreakType actionType = StatisticStreakType.byId(tag.getString("actionType"));
		// A negative stored count is raised to 0, and set then treats it as cleared.
		long count = Math.max(0L, tag.getLong("count"));
		state.set(speciesId, actionType, count);
		return state;
	}

	/** Snapshot of a streak at the moment it stops being active. */
	public record BrokenStreak(String speciesId, StatisticStreakType actionType, long count) {
	}
}
