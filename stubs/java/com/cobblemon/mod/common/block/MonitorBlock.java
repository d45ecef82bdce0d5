// Stand-in for Cobblemon's MonitorBlock: the fossil machine's monitor.
package com.cobblemon.mod.common.block;

import net.minecraft.world.level.block.Block;

public class MonitorBlock extends Block {
    public MonitorBlock(Properties properties) {
        super(properties);
    }
}
