/*
 * Gives a default config values that break its own bounds, then checks what sanitize sets them to.
 * It also checks that the rare despawn settings turn protected labels into built-in flags plus a
 * list of custom labels, and turn bucket names into a set.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CobblemonOptimizationConfigTest {
  @Test
  void sanitizeKeepsEachDependentBoundInsideTheOneItRestsOn() {
    // Each pair below is out of order: far radius 20 under near 40, far skip 2 under mid 5,
    // critical 18 over healthy 16, target 50 over max 30. sanitize moves the dependent value onto
    // the other, giving 40, 5, 16 and 30.
    CobblemonOptimizationConfig config = CobblemonOptimizationConfig.createDefault();
    config.tpsMonitor.sampleWindow = 1;
    config.tickThrottle.nearPlayerRadius = 40;
    config.tickThrottle.farPlayerRadius = 20;
    config.tickThrottle.midSkipInterval = 5;
    config.tickThrottle.farSkipInterval = 2;
    config.adaptiveSpawn.healthyTps = 16;
    config.adaptiveSpawn.criticalTps = 18;
    config.batchDespawn.maxPokemonPerWorld = 30;
    config.batchDespawn.targetPokemonPerWorld = 50;
    config.batchDespawn.checkIntervalTicks = 0;
    // A null section must be rebuilt by sanitize; the check reads a freeze radius of 32 from it.
    config.aiFreeze = null;
    config.sanitize();
    assertEquals(10, config.tpsMonitor.sampleWindow);
    assertEquals(40, config.tickThrottle.farPlayerRadius);
    assertEquals(5, config.tickThrottle.farSkipInterval);
    assertEquals(16, config.adaptiveSpawn.criticalTps);
    assertEquals(30, config.batchDespawn.targetPokemonPerWorld);
    assertEquals(20, config.batchDespawn.checkIntervalTicks);
    assertEquals(32, config.aiFreeze.freezeRadius);
  }

  @Test
  void protectedLabelsSplitIntoBuiltInFlagsAndCustomLabels() {
    CobblemonOptimizationConfig.RareDespawnProtectionSettings settings = new CobblemonOptimizationConfig.RareDespawnProtectionSettings();
    // Arrays.asList is used because List.of rejects the null entry. The labels are expected to be
    // trimmed and matched without case, with null and blank entries dropped, so " Ultra-Beast "
    // and "LEGENDARY" set flags while "starter" and "baby" stay custom.
    settings.protectedLabels = Arrays.asList(" Ultra-Beast ", "starter", null, " ", "LEGENDARY", "baby");
    settings.protectedBucketNames = List.of(" Ultra-Rare ");
    settings.sanitize();
    assertTrue(settings.hasLegendaryLabel && settings.hasUltraBeastLabel);
    assertFalse(settings.hasMythicalLabel || settings.hasParadoxLabel);
    assertEquals(List.of("starter", "baby"), settings.customProtectedLabels);
    assertEquals(Set.of("ultra-rare"), settings.protectedBucketNameSet);
  }
}
