// Stand-in for Cobblemon's HealingMachineBlock: the healing machine, which heals a party from its charge.
package com.cobblemon.mod.common.block;

import net.minecraft.world.level.block.Block;

public class HealingMachineBlock extends Block {
    public HealingMachineBlock(Properties properties) {
        super(properties);
    }
}
