/*
 * Enforces a per-player, per-operation cooldown using one static concurrent map keyed
 * "playerId|operation" that holds the last allowed time in milliseconds. allow checks and records
 * that time, and releasePlayer and clearAll drop entries.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PcOrganizerRateLimiter {
    private static final Map<String, Long> LAST_OPERATION = new ConcurrentHashMap<>();

    private PcOrganizerRateLimiter() {}

    public static boolean allow(UUID playerId, String operation, long cooldownMillis) {
        // Missing inputs or a non-positive cooldown bypass the limit and record nothing.
        if (playerId == null || operation == null || operation.isBlank() || cooldownMillis <= 0) return true;
        String key = playerId + "|" + operation;
        long now = System.currentTimeMillis();
        Long previous = LAST_OPERATION.get(key);
        // Example: last allowed at 1000 ms with cooldown 500, a call at 1400 is refused and 1500
        // passes; a refusal does not refresh the stored time.
        if (previous != null && previous + cooldownMillis > now) return false;
        LAST_OPERATION.put(key, now);
        return true;
    }

    public static void releasePlayer(UUID playerId) {
        if (playerId == null) return;
        String prefix = playerId + "|";
        // Matches on the "playerId|" prefix, so every operation of that player is cleared at once.
        LAST_OPERATION.keySet().removeIf(key -> key.startsWith(prefix));
    }

    public static void clearAll() { LAST_OPERATION.clear(); }
}
