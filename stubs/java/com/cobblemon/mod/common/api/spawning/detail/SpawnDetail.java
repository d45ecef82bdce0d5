// Stand-in for Cobblemon's SpawnDetail: one spawn pool entry (id, bucket, place type, weight, conditions, anticonditions, weight multipliers), read from JSON by "type".
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.pokemon.adapters.CobblemonAdapters;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public abstract class SpawnDetail {
    static final Gson GSON = CobblemonAdapters.GSON.newBuilder()
            .registerTypeAdapter(SpawningCondition.class, (JsonDeserializer<SpawningCondition<?>>) (json, type, ctx) -> SpawningCondition.fromJson(json.getAsJsonObject()))
            .registerTypeAdapter(SpawnablePositionType.class, (JsonDeserializer<SpawnablePositionType>) (json, type, ctx) -> SpawnablePositionType.get(json.getAsString()))
            .create();
    private String id = "";
    private String bucket = "common";
    private SpawnablePositionType context = SpawnablePositionType.get("grounded");
    private float weight = 1F;
    private float percentage = -1F;
    private List<SpawningCondition<?>> conditions = List.of();
    private List<SpawningCondition<?>> anticonditions = List.of();
    private List<String> labels = List.of();
    private List<WeightMultiplier> weightMultipliers = List.of();

    public String getId() { return id; }
    public String getBucket() { return bucket; }
    public SpawnablePositionType getSpawnablePositionType() { return context; }
    public float getWeight() { return weight; }
    public float getPercentage() { return percentage; }
    public List<SpawningCondition<?>> getConditions() { return conditions; }
    public List<SpawningCondition<?>> getAnticonditions() { return anticonditions; }
    public List<String> getLabels() { return labels; }
    public List<WeightMultiplier> getWeightMultipliers() { return weightMultipliers; }

    /** Some condition (or none given) holds at the position and no anticondition does. */
    public boolean isSatisfiedBy(SpawnablePosition position) {
        return (position.getType() == null || position.getType() == context)
                && (conditions.isEmpty() || conditions.stream().anyMatch(condition -> condition.isSatisfiedBy(position)))
                && anticonditions.stream().noneMatch(condition -> condition.isSatisfiedBy(position));
    }

    /** Ids of the biomes the conditions name by id (the host resolves no biome tags). */
    public Set<ResourceLocation> getValidBiomes() {
        Set<ResourceLocation> valid = new LinkedHashSet<>();
        for (SpawningCondition<?> condition : conditions) {
            if (condition.getBiomes() == null) continue;
            for (RegistryLikeCondition<Biome> biome : condition.getBiomes()) {
                if (biome instanceof RegistryLikeIdentifierCondition<Biome> id) valid.add(id.getIdentifier());
            }
        }
        return valid;
    }

    public static SpawnDetail fromJson(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "pokemon";
        return switch (type) {
            case "pokemon" -> GSON.fromJson(json, PokemonSpawnDetail.class);
            case "pokemon-herd" -> GSON.fromJson(json, PokemonHerdSpawnDetail.class);
            default -> throw new JsonParseException("Unknown spawn detail type: " + type);
        };
    }

    public static class WeightMultiplier {
        private float multiplier = 1F;
        private List<SpawningCondition<?>> conditions = List.of();
        private List<SpawningCondition<?>> anticonditions = List.of();

        public float getMultiplier() {
            return multiplier;
        }

        public boolean appliesTo(SpawnablePosition position) {
            return (conditions.isEmpty() || conditions.stream().anyMatch(condition -> condition.isSatisfiedBy(position)))
                    && anticonditions.stream().noneMatch(condition -> condition.isSatisfiedBy(position));
        }
    }
}
