/*
 * Checks how sanitize clamps the two wild alpha multipliers: NaN falls back to 0.70, 7.5 is capped
 * at 3.0, zero rises to 0.01, and negative infinity falls back to 1.20.
 */
package net.brarilia.cobblemonqolsuite.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.brarilia.cobblemonqolsuite.alpha.AlphaBalanceConfig;

import org.junit.jupiter.api.Test;

class CobblemonQoLConfigTest {
  @Test
  void alphaBalanceValuesAreClamped() {
    AlphaBalanceConfig config = new AlphaBalanceConfig();
    config.wildAlphaCatchRateMultiplier = Double.NaN;
    config.wildAlphaBattleStatMultiplier = 7.5D;
    config.sanitize();
    assertEquals(0.70D, config.wildAlphaCatchRateMultiplier);
    assertEquals(3.0D, config.wildAlphaBattleStatMultiplier);
    // Zero is below the catch-rate floor, so it becomes 0.01, not the 0.70 used for NaN.
    config.wildAlphaCatchRateMultiplier = 0D;
    config.wildAlphaBattleStatMultiplier = Double.NEGATIVE_INFINITY;
    config.sanitize();
    assertEquals(0.01D, config.wildAlphaCatchRateMultiplier);
    assertEquals(1.20D, config.wildAlphaBattleStatMultiplier);
  }
}
