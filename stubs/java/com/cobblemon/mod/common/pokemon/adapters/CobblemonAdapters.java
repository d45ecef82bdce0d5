// Stand-in for Cobblemon's CobblemonAdapters: the Gson that reads the host's evolutions, requirements, drops and spawn pools.
package com.cobblemon.mod.common.pokemon.adapters;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.IntRanges;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Either;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import kotlin.ranges.IntRange;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class CobblemonAdapters {
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Requirement.class, CobblemonRequirementAdapter.INSTANCE)
            .registerTypeAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>) (json, type, ctx) -> ResourceLocation.parse(json.getAsString()))
            .registerTypeAdapter(IntRange.class, (JsonDeserializer<IntRange>) (json, type, ctx) -> IntRanges.parseRange(json.getAsString()))
            .registerTypeAdapter(IntRanges.class, (JsonDeserializer<IntRanges>) (json, type, ctx) -> IntRanges.parse(text(json)))
            .registerTypeAdapter(PokemonProperties.class, (JsonDeserializer<PokemonProperties>) (json, type, ctx) -> PokemonProperties.Companion.parse(json.getAsString()))
            .registerTypeAdapter(MoveTemplate.class, (JsonDeserializer<MoveTemplate>) (json, type, ctx) -> Moves.getByNameOrDummy(json.getAsString()))
            .registerTypeAdapter(ElementalType.class, (JsonDeserializer<ElementalType>) (json, type, ctx) -> ElementalTypes.get(json.getAsString()))
            .registerTypeAdapter(ItemPredicate.class, (JsonDeserializer<ItemPredicate>) (json, type, ctx) -> itemPredicate(json.getAsString()))
            .registerTypeAdapter(RegistryLikeCondition.class, (JsonDeserializer<RegistryLikeCondition<?>>) (json, type, ctx) -> {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg == Block.class ? RegistryLikeCondition.parse(Registries.BLOCK, json.getAsString())
                        : arg == Structure.class ? RegistryLikeCondition.parse(Registries.STRUCTURE, json.getAsString())
                        : RegistryLikeCondition.parse(Registries.BIOME, json.getAsString());
            })
            .registerTypeAdapter(Either.class, (JsonDeserializer<Either<ResourceLocation, TagKey<Structure>>>) (json, type, ctx) -> json.getAsString().startsWith("#")
                    ? Either.right(TagKey.create(Registries.STRUCTURE, ResourceLocation.parse(json.getAsString().substring(1))))
                    : Either.left(ResourceLocation.parse(json.getAsString())))
            .create();

    private CobblemonAdapters() {
    }

    /** An item id, or "#namespace:path" for an item tag. */
    public static ItemPredicate itemPredicate(String text) {
        return text.startsWith("#")
                ? ItemPredicate.Builder.item().of(TagKey.create(Registries.ITEM, ResourceLocation.parse(text.substring(1)))).build()
                : ItemPredicate.Builder.item().of(BuiltInRegistries.ITEM.get(ResourceLocation.parse(text))).build();
    }

    private static String text(JsonElement json) {
        if (!json.isJsonArray()) return json.getAsString();
        List<String> parts = new ArrayList<>();
        json.getAsJsonArray().forEach(part -> parts.add(part.getAsString()));
        return String.join(",", parts);
    }
}
