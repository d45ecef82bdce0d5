// Stand-in for Cobblemon's FossilMultiblockStructure: the fossil machine; counts a restoration down each tick, then holds the result.
package com.cobblemon.mod.common.block.multiblock;

import com.cobblemon.mod.common.api.fossil.Fossil;
import com.cobblemon.mod.common.api.multiblock.MultiblockStructure;

public class FossilMultiblockStructure implements MultiblockStructure {
    private int organicMaterialInside;
    private Fossil resultingFossil;
    private int timeRemaining = -1;
    private boolean hasCreatedPokemon;

    public int getOrganicMaterialInside() { return organicMaterialInside; }
    public Fossil getResultingFossil() { return resultingFossil; }
    public int getTimeRemaining() { return timeRemaining; }
    public boolean getHasCreatedPokemon() { return hasCreatedPokemon; }
    public boolean isRunning() { return timeRemaining > 0; }

    @Override
    public void tick() {
        if (isRunning() && --timeRemaining == 0) hasCreatedPokemon = true;
    }
}
