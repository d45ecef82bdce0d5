// Stand-in for Cobblemon's HealingMachineBlockEntity: the healing machine's charge, rising by a fixed amount each server tick up to its maximum.
package com.cobblemon.mod.common.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class HealingMachineBlockEntity extends BlockEntity {
    private static final float CHARGE_PER_TICK = 0.001F;
    private final float maxCharge = 6F;
    private float healingCharge;

    public HealingMachineBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public float getHealingCharge() {
        return healingCharge;
    }

    public float getMaxCharge() {
        return maxCharge;
    }

    @Override
    public void tick() {
        healingCharge = Math.min(maxCharge, healingCharge + CHARGE_PER_TICK);
    }
}
