// Stand-in for Cobblemon's FossilAnalyzerBlock: the fossil machine's analyzer, placed with its block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.api.multiblock.MultiblockBlock;

public class FossilAnalyzerBlock extends MultiblockBlock {
    public FossilAnalyzerBlock(Properties properties) {
        super(properties);
    }
}
