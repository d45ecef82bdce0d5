/*
 * Reports whether a shiny spawn broadcast should be suppressed. That is true only when spawn
 * notifications are switched on in the global features and the compiled notification config
 * enables shiny notices sent to chat. Any missing config object yields false.
 */
package net.brarilia.cobblemonqolsuite.compat.rustlingspots;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.CompiledSpawnNotificationConfig;

public final class RustlingSpotsAnnouncementCompat {
    private RustlingSpotsAnnouncementCompat() {
    }

    public static boolean shouldSuppressShinyBroadcast() {
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.spawnNotifications) {
            return false;
        }

        CompiledSpawnNotificationConfig config = CobblemonQoLConfig.compiledSpawnNotifications;
        return config != null && config.enabled && config.notifyShiny && config.chatEnabled && config.chatSendForShiny;
    }
}
