// Stand-in for Cobblemon's RidingStyle: how a mount moves.
package com.cobblemon.mod.common.api.riding;

public enum RidingStyle {
    LAND, LIQUID, AIR
}
