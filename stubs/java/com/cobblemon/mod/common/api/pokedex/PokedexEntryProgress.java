// Stand-in for Cobblemon's PokedexEntryProgress: how much a player knows of a species, in increasing order.
package com.cobblemon.mod.common.api.pokedex;

public enum PokedexEntryProgress {
    UNREGISTERED, SEEN, OWNED
}
