/*
 * Holds the client battle interface switch, which is on by default; sanitize has nothing to repair
 * and returns this.
 */
package net.brarilia.cobblemonqolsuite.config;

public final class BattleInterfaceConfig {
    public boolean enabled = true;

    public static BattleInterfaceConfig createDefault() {
        return new BattleInterfaceConfig();
    }

    public BattleInterfaceConfig sanitize() {
        return this;
    }
}
