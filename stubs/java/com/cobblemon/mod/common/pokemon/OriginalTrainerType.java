// Stand-in for Cobblemon's OriginalTrainerType: whether the original trainer is a player, an NPC or nobody.
package com.cobblemon.mod.common.pokemon;

public enum OriginalTrainerType {
    NONE, PLAYER, NPC
}
