/*
 * Checks that FlyTransitionCompatibility.installed reports the mod as absent, instead of throwing,
 * when the injected supplier that asks the loader throws.
 */
package net.brarilia.cobblemonqolsuite.compat.flytransitions;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FlyTransitionCompatibilityTest {
  @AfterEach
  void absent() {
    // Runs after each test so the throwing supplier set below is replaced in the shared static
    // state.
    FlyTransitionCompatibility.setInstalledSupplier(null);
  }

  @Test
  void theModCountsAsAbsentWhenAskingTheLoaderFails() {
    FlyTransitionCompatibility.setInstalledSupplier(() -> { throw new IllegalStateException("loader gone"); });
    assertFalse(FlyTransitionCompatibility.installed());
  }
}
