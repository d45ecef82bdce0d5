/*
 * Keeps one reentrant lock per player id in a concurrent map, creating it on first request, so
 * callers can run organizer work for a player one at a time. An entry is removed only while its
 * lock is not held, either by releasePlayer for one player or by clearAll for every player.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class PcOrganizerOperationLock {
    private static final Map<UUID, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    private PcOrganizerOperationLock() {

    }

    public static ReentrantLock forPlayer(UUID playerId) {
        return LOCKS.computeIfAbsent(playerId, ignored -> new ReentrantLock());
    }

    public static void releasePlayer(UUID playerId) {
        if (playerId == null) {
            return;
        }

        var lock = LOCKS.get(playerId);
        if (lock != null && !lock.isLocked()) {
            LOCKS.remove(playerId, lock);
        }
    }

    public static void clearAll() {
        LOCKS.entrySet().removeIf(entry -> entry.getValue() == null || !entry.getValue().isLocked());
    }
}
