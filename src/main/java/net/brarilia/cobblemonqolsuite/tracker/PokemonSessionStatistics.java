/*
 * Counts captures and knockouts from the moment the object is built, with shiny ones also tallied
 * in separate counters that are subsets of the totals.
 */
package net.brarilia.cobblemonqolsuite.tracker;

/**
 * Session-only counters of a player's captures and knockouts.
 * The values are not persisted.
 */
public final class PokemonSessionStatistics {
    /**
     * Fixed at construction, so only a new instance restarts the clock.
     */
    private final long startedAt = System.currentTimeMillis();
    private long captures;
    private long knockouts;
    private long shinyCaptures;
    private long shinyKnockouts;

    public void recordCapture(boolean shiny) {
        captures++;
        if (shiny) shinyCaptures++;
    }

    public void recordKnockout(boolean shiny) {
        knockouts++;
        if (shiny) shinyKnockouts++;
    }

    public long startedAt() { return startedAt; }
    /**
     * Whole seconds, truncated, and never negative even if the system clock moves back.
     */
    public long durationSeconds() { return Math.max(0L, (System.currentTimeMillis() - startedAt) / 1000L); }
    public long captures() { return captures; }
    public long knockouts() { return knockouts; }
    public long shinyCaptures() { return shinyCaptures; }
    public long shinyKnockouts() { return shinyKnockouts; }
}
