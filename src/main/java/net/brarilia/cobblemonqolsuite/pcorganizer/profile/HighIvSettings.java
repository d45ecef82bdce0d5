/*
 * Holds the thresholds for the high IV category, which sanitize clamps into fixed ranges.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public final class HighIvSettings {
    public boolean enabled = true;
    public int minimumPerfectIvCount = 5;
    public int minimumTotalIv = 150;
    public int maxEntriesPerKey = 3;

    public static HighIvSettings createDefault() { return new HighIvSettings(); }

    public HighIvSettings sanitize() {
        minimumPerfectIvCount = Math.max(0, Math.min(6, minimumPerfectIvCount));
        // Bounds are 0 to 6 for the perfect count, 0 to 186 for the total and 1 to 30 for entries
        // per key; for example, 200 becomes 186.
        minimumTotalIv = Math.max(0, Math.min(186, minimumTotalIv));
        maxEntriesPerKey = Math.max(1, Math.min(30, maxEntriesPerKey));
        return this;
    }
}
