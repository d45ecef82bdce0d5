// Stand-in for Cobblemon's SpawnablePosition: a place in a world being considered for a spawn (world, position, biome, light, sky), which weighs spawn details.
package com.cobblemon.mod.common.api.spawning.position;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public class SpawnablePosition {
    private final ServerLevel world;
    private final BlockPos position;
    private final SpawnablePositionType type;

    public SpawnablePosition(ServerLevel world, BlockPos position, SpawnablePositionType type) {
        this.world = world;
        this.position = position;
        this.type = type;
    }

    public ServerLevel getWorld() {
        return world;
    }

    public BlockPos getPosition() {
        return position;
    }

    public SpawnablePositionType getType() {
        return type;
    }

    public Holder<Biome> getBiome() {
        return world.getBiome(position);
    }

    public int getLight() {
        return world.getMaxLocalRawBrightness(position);
    }

    /**
     * Sky light here is 15 or 0, depending only on whether the sky is visible; Minecraft's sky
     * light at a block ranges from 0 to 15.
     */
    public int getSkyLight() {
        return world.canSeeSky(position) ? 15 : 0;
    }

    public boolean getCanSeeSky() {
        return world.canSeeSky(position);
    }

    /** The detail's weight times the multipliers whose conditions hold here. */
    public float getWeight(SpawnDetail detail) {
        float weight = detail.getWeight();
        for (SpawnDetail.WeightMultiplier multiplier : detail.getWeightMultipliers()) {
            if (multiplier.appliesTo(this)) weight *= multiplier.getMultiplier();
        }
        return weight;
    }
}
