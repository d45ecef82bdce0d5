package net.brarilia.cobblemonqolsuite.alpha;

/**
 * Réglages des Pokémon Alpha : capture plus difficile et statistiques renforcées
 * en combat contre les Alpha sauvages.
 */
public class AlphaBalanceConfig {
  public boolean reduceWildAlphaCatchRate = true;
  /** Multiplie le taux de capture final ; 0.70 soit 30 % de capture en moins. */
  public double wildAlphaCatchRateMultiplier = 0.70D;

  public boolean boostWildAlphaBattleStats = true;
  /** Bonus temporaire appliqué aux statistiques effectives pendant les combats PvW. */
  public double wildAlphaBattleStatMultiplier = 1.20D;

  public static AlphaBalanceConfig createDefault() {
    return new AlphaBalanceConfig();
  }

  public AlphaBalanceConfig sanitize() {
    // A NaN or infinite value from the file falls back to the default before clamping, since clamp
    // cannot turn NaN into a number.
    if (!Double.isFinite(this.wildAlphaCatchRateMultiplier)) {
      this.wildAlphaCatchRateMultiplier = 0.70D;
    }
    // The 0.01 floor keeps a wild Alpha catchable, and the 1.0 ceiling means this setting can only
    // lower the catch rate.
    this.wildAlphaCatchRateMultiplier = clamp(this.wildAlphaCatchRateMultiplier, 0.01D, 1.0D);

    if (!Double.isFinite(this.wildAlphaBattleStatMultiplier)) {
      this.wildAlphaBattleStatMultiplier = 1.20D;
    }
    // 1.0 leaves stats unchanged, and the service skips the boost entirely at that value; 3.0 is
    // the upper limit.
    this.wildAlphaBattleStatMultiplier = clamp(this.wildAlphaBattleStatMultiplier, 1.0D, 3.0D);
    return this;
  }

  private static double clamp(double value, double min, double max) {
    return Math.max(min, Math.min(max, value));
  }
}
