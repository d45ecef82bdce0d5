// Stand-in for Cobblemon's PokedexUsageContext: whether the Pokédex scanner is in use.
package com.cobblemon.mod.common.client.pokedex;

public class PokedexUsageContext {
    private boolean scanningGuiOpen;
    public boolean getScanningGuiOpen() { return scanningGuiOpen; }
    public void setScanningGuiOpen(boolean open) { scanningGuiOpen = open; }
}
