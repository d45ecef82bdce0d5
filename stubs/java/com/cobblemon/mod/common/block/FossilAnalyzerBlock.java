// Stand-in for Cobblemon's FossilAnalyzerBlock: the fossil machine's analyzer.
package com.cobblemon.mod.common.block;

import net.minecraft.world.level.block.Block;

public class FossilAnalyzerBlock extends Block {
    public FossilAnalyzerBlock(Properties properties) {
        super(properties);
    }
}
