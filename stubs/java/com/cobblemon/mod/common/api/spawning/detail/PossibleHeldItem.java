// Stand-in for Cobblemon's PossibleHeldItem: an item a spawned Pokémon may hold, with its percentage chance.
package com.cobblemon.mod.common.api.spawning.detail;

public class PossibleHeldItem {
    private String item;
    private double percentage = 100.0;

    public String getItem() {
        return item;
    }

    public double getPercentage() {
        return percentage;
    }
}
