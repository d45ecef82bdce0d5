// Stand-in for Cobblemon's MonitorBlock: the fossil machine's monitor, placed with its block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.api.multiblock.MultiblockBlock;

public class MonitorBlock extends MultiblockBlock {
    public MonitorBlock(Properties properties) {
        super(properties);
    }
}
