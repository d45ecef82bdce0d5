/*
 * Process-wide debug switch and last-event text for spawn notifications, kept in volatile statics
 * so every thread reads the latest values.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;

public final class SpawnNotificationDebugState {
    private static volatile boolean enabled = false;
    private static volatile String lastMessage = "No spawn notification debug events yet.";

    private SpawnNotificationDebugState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SpawnNotificationDebugState.enabled = enabled;
        record("Spawn notification debug " + (enabled ? "enabled" : "disabled") + ".");
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    /**
     * Always stores the message but logs it only while enabled, so setEnabled(false) records its
     * own message without logging it.
     */
    public static void record(String message) {
        lastMessage = message;
        if (enabled) {
            CobblemonQoLSuite.log("[SpawnNotificationDebug] " + message);
        }
    }
}
