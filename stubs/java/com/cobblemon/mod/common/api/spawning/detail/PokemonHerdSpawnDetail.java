// Stand-in for Cobblemon's PokemonHerdSpawnDetail: a spawn of a herd drawn from weighted members (leaders, followers), up to a herd size.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.ranges.IntRange;
import net.minecraft.resources.ResourceLocation;

public class PokemonHerdSpawnDetail extends SpawnDetail {
    private List<Herdable> herdablePokemon = List.of();
    @SerializedName(value = "level", alternate = "levelRange")
    private IntRange levelRange;
    private int maxHerdSize = 1;
    private float minDistanceBetweenSpawns = 1.5F;

    public List<Herdable> getHerdablePokemon() { return herdablePokemon; }
    public IntRange getLevelRange() { return levelRange; }
    public int getMaxHerdSize() { return maxHerdSize; }
    public float getMinDistanceBetweenSpawns() { return minDistanceBetweenSpawns; }

    public static class Herdable {
        private PokemonProperties pokemon;
        private IntRange levelRange;
        private IntRange levelRangeOffset;
        private IntRange herdLevelRange;
        private ResourceLocation heldItem;
        private float weight = 1F;
        private int maxTimes = Integer.MAX_VALUE;
        private boolean isLeader;
        private boolean isFollower = true;

        public PokemonProperties getPokemon() { return pokemon; }
        public IntRange getLevelRange() { return levelRange; }
        public IntRange getLevelRangeOffset() { return levelRangeOffset; }
        public IntRange getHerdLevelRange() { return herdLevelRange; }
        public ResourceLocation getHeldItem() { return heldItem; }
        public float getWeight() { return weight; }
        public int getMaxTimes() { return maxTimes; }
        public boolean isLeader() { return isLeader; }
        public boolean isFollower() { return isFollower; }
    }
}
