// Stand-in for Cobblemon's MultiblockStructure: a machine built from several blocks, ticked as one.
package com.cobblemon.mod.common.api.multiblock;

public interface MultiblockStructure {
    void tick();
}
