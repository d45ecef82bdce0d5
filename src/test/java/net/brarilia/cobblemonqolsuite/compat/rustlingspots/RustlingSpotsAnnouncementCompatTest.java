/*
 * Checks when the rustling-spots shiny broadcast is suppressed. Each case compiles a fresh default
 * spawn-notification config with one change and stores it in the shared static field before
 * asking. Suppression holds with the defaults. It is lifted when shiny sending, chat delivery, the
 * shiny category or the global spawn-notification feature is turned off, and when the global
 * config is null.
 */
package net.brarilia.cobblemonqolsuite.compat.rustlingspots;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.GlobalConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.CompiledSpawnNotificationConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RustlingSpotsAnnouncementCompatTest {
  @AfterEach
  void defaults() {
    CobblemonQoLConfig.global = GlobalConfig.createDefault();
    // Both static fields are reset because the test overwrites both, and even sets the global
    // config to null.
    CobblemonQoLConfig.compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(SpawnNotificationConfig.createDefault());
  }

  /**
   * Starts from the defaults each time, so changes from earlier cases do not add up.
   */
  private static void compile(java.util.function.Consumer<SpawnNotificationConfig> change) {
    SpawnNotificationConfig config = SpawnNotificationConfig.createDefault();
    change.accept(config);
    CobblemonQoLConfig.compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(config);
  }

  @Test
  void suppressesTheShinyBroadcastOnlyWhileOurOwnShinyChatMessageGoesOut() {
    compile(config -> { });
    assertTrue(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
    compile(config -> config.delivery.sendForShiny = false);
    assertFalse(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
    compile(config -> config.delivery.chatEnabled = false);
    assertFalse(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
    compile(config -> config.categories.shiny = false);
    assertFalse(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
    compile(config -> { });
    // This case keeps the notification config at its defaults and changes only the global feature
    // switch.
    CobblemonQoLConfig.global.features.spawnNotifications = false;
    assertFalse(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
    // A null global config must not throw; it counts as no suppression.
    CobblemonQoLConfig.global = null;
    assertFalse(RustlingSpotsAnnouncementCompat.shouldSuppressShinyBroadcast());
  }
}
