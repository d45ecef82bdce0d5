// Stand-in for Cobblemon's SpawningCondition: where and when a spawn may happen (dimensions, biomes, time, moon, weather, light, Y, ...), plus registered appendages.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.spawning.IntRanges;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.pokemon.adapters.CobblemonAdapters;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Either;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class SpawningCondition<P extends SpawnablePosition> {
    private List<ResourceLocation> dimensions;
    private Set<RegistryLikeCondition<Biome>> biomes;
    private List<Either<ResourceLocation, TagKey<Structure>>> structures;
    private IntRanges timeRange;
    private IntRanges moonPhase;
    private Boolean canSeeSky;
    private Integer minLight;
    private Integer maxLight;
    private Integer minSkyLight;
    private Integer maxSkyLight;
    private Float minY;
    private Float maxY;
    private Boolean isRaining;
    private Boolean isThundering;
    private Boolean isSlimeChunk;
    private List<String> markers;
    private transient List<AppendageCondition> appendages = new ArrayList<>();

    public List<ResourceLocation> getDimensions() { return dimensions; }
    public Set<RegistryLikeCondition<Biome>> getBiomes() { return biomes; }
    public List<Either<ResourceLocation, TagKey<Structure>>> getStructures() { return structures; }
    public IntRanges getTimeRange() { return timeRange; }
    public IntRanges getMoonPhase() { return moonPhase; }
    public Boolean getCanSeeSky() { return canSeeSky; }
    public Integer getMinLight() { return minLight; }
    public Integer getMaxLight() { return maxLight; }
    public Integer getMinSkyLight() { return minSkyLight; }
    public Integer getMaxSkyLight() { return maxSkyLight; }
    public Float getMinY() { return minY; }
    public Float getMaxY() { return maxY; }
    public Boolean isRaining() { return isRaining; }
    public Boolean isThundering() { return isThundering; }
    public Boolean isSlimeChunk() { return isSlimeChunk; }
    public List<String> getMarkers() { return markers; }
    public List<AppendageCondition> getAppendages() { return appendages; }

    /** Every set field must hold at the position (structures, slime chunks and markers do not exist in the host world). */
    public boolean isSatisfiedBy(SpawnablePosition position) {
        ServerLevel world = position.getWorld();
        BlockPos pos = position.getPosition();
        int light = position.getLight(), skyLight = position.getSkyLight();
        // A condition that names any structure, or that asks for a slime chunk, always fails here,
        // whereas Cobblemon tests both against the world at the position.
        return (dimensions == null || dimensions.contains(world.dimension().location()))
                && (biomes == null || biomes.isEmpty() || biomes.stream().anyMatch(biome -> biome.fits(position.getBiome())))
                && (structures == null || structures.isEmpty())
                && (timeRange == null || timeRange.contains((int) (world.getDayTime() % 24000L)))
                && (moonPhase == null || moonPhase.contains(world.getMoonPhase()))
                && (canSeeSky == null || canSeeSky == position.getCanSeeSky())
                && (minLight == null || light >= minLight) && (maxLight == null || light <= maxLight)
                && (minSkyLight == null || skyLight >= minSkyLight) && (maxSkyLight == null || skyLight <= maxSkyLight)
                && (minY == null || pos.getY() >= minY) && (maxY == null || pos.getY() <= maxY)
                && (isRaining == null || isRaining == world.isRaining())
                && (isThundering == null || isThundering == world.isThundering())
                && (isSlimeChunk == null || !isSlimeChunk)
                && (markers == null || markers.isEmpty())
                && appendages.stream().allMatch(appendage -> appendage.fits(position));
    }

    public static SpawningCondition<SpawnablePosition> fromJson(JsonObject json) {
        @SuppressWarnings("unchecked")
        SpawningCondition<SpawnablePosition> condition = CobblemonAdapters.GSON.fromJson(json, SpawningCondition.class);
        condition.appendages = new ArrayList<>();
        for (AppendageCondition.Registration registration : AppendageCondition.Companion.registrations) {
            boolean named = Arrays.stream(registration.type().getDeclaredFields())
                    .anyMatch(field -> !Modifier.isStatic(field.getModifiers()) && json.has(field.getName()));
            if (named && registration.matcher().invoke(condition)) {
                condition.appendages.add(CobblemonAdapters.GSON.fromJson(json, registration.type()));
            }
        }
        return condition;
    }
}
