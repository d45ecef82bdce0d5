/*
 * Estimates TPS and MSPT from the time between consecutive onServerTickEnd calls, averaged over a
 * ring buffer of the most recent samples. The window size follows the config, and a change of size
 * discards all samples. The first call after a reset only records a timestamp.
 */
package net.brarilia.cobblemonqolsuite.optimization;

/**
 * Moving average of server tick durations over a configurable window, used to estimate TPS and MSPT.
 */
public final class TpsMonitor {
    private static int sampleWindow = 100;
    private static long[] tickDurations = new long[sampleWindow];
    private static int index;
    private static int sampleCount;
    private static long runningTotal;
    private static long lastTickNanos;
    /**
     * Volatile so that readers on other threads see the latest estimate. The buffer fields are
     * updated only inside onServerTickEnd and reset.
     */
    private static volatile double currentTps = 20.0D;
    private static volatile double currentMspt = 50.0D;

    private TpsMonitor() {
    }

    public static double getCurrentTps() {
        return currentTps;
    }

    public static double getCurrentMspt() {
        return currentMspt;
    }

    public static void onServerTickEnd() {
        ensureWindow();
        long now = System.nanoTime();

        if (lastTickNanos != 0L) {
            // The interval covers the whole gap between tick ends, including any idle wait, which
            // is why TPS is capped at 20.
            long duration = now - lastTickNanos;
            // Subtracting the value being overwritten keeps runningTotal equal to the sum of the
            // stored samples without re-adding the buffer.
            runningTotal -= tickDurations[index];
            tickDurations[index] = duration;
            runningTotal += duration;

            index = (index + 1) % sampleWindow;
            if (sampleCount < sampleWindow) {
                sampleCount++;
            }

            // Until the buffer fills, the average uses only the filled slots. An average of 62.5
            // ms gives 62.5 MSPT and 16 TPS, while 40 ms would give 25 TPS, capped to 20.
            double averageDuration = (double) runningTotal / (double) sampleCount;
            currentMspt = averageDuration / 1_000_000.0D;
            currentTps = Math.min(20.0D, 1_000_000_000.0D / averageDuration);
        }

        lastTickNanos = now;
    }

    public static void reset() {
        sampleWindow = 100;
        tickDurations = new long[sampleWindow];
        index = 0;
        sampleCount = 0;
        runningTotal = 0L;
        lastTickNanos = 0L;
        currentTps = 20.0D;
        currentMspt = 50.0D;
    }

    /**
     * A resize drops all history and lastTickNanos, so the next call only sets the timestamp and
     * the estimate stays at 20 TPS until samples arrive.
     */
    private static void ensureWindow() {
        CobblemonOptimizationConfig config = CobblemonOptimizationService.getSanitizedConfig();
        int configuredWindow = config.tpsMonitor.sampleWindow;
        if (configuredWindow == sampleWindow) {
            return;
        }

        sampleWindow = configuredWindow;
        tickDurations = new long[sampleWindow];
        index = 0;
        sampleCount = 0;
        runningTotal = 0L;
        lastTickNanos = 0L;
        currentTps = 20.0D;
        currentMspt = 50.0D;
    }
}
