/*
 * Checks that a client request still matches the live session. The request's id must be non-null
 * and equal to the session's id, and its version must equal the one last handed out. It also
 * bounds an inventory slot to the range 0 to size minus 1.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.helditems;

import java.util.UUID;

final class PcOrganizerHeldItemGuard {
    private PcOrganizerHeldItemGuard() {
    }

    static boolean matchesSession(
            UUID expectedSessionId,
            int expectedVersion,
            PcOrganizerHeldItemSession session
    ) {
        return session != null && matchesSession(
                expectedSessionId,
                expectedVersion,
                session.sessionId,
                session.version
        );
    }

    static boolean matchesSession(
            UUID expectedSessionId,
            int expectedVersion,
            UUID actualSessionId,
            int actualVersion
    ) {
        // A null expected id never matches, even against a null session id.
        return expectedSessionId != null
            && expectedSessionId.equals(actualSessionId)
            && actualVersion == expectedVersion;
    }

    static boolean isValidInventorySlot(int slot, int inventorySize) {
        return slot >= 0 && slot < inventorySize;
    }
}
