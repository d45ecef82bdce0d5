// Stand-in for Cobblemon's CobblemonSeason: the four seasons Cobblemon's seasonal forms follow.
package com.cobblemon.mod.common.pokemon.feature;

public enum CobblemonSeason {
    SPRING, SUMMER, AUTUMN, WINTER
}
