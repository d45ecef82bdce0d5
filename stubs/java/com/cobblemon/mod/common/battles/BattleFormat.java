// Stand-in for Cobblemon's BattleFormat: the battle's rules, here only its type (how many actors per side).
package com.cobblemon.mod.common.battles;

public record BattleFormat(BattleType getBattleType) {
    public static final BattleFormat GEN_9_SINGLES = new BattleFormat(new BattleType("singles", 1));

    public record BattleType(String getName, int getActorsPerSide) {
    }
}
