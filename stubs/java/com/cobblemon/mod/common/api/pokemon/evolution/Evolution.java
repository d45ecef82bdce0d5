// Stand-in for Cobblemon's Evolution: a species' evolution (result properties, requirements), read from the species JSON by its variant.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.adapters.CobblemonAdapters;
import com.cobblemon.mod.common.pokemon.evolution.variants.BlockClickEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class Evolution {
    private static final Map<String, Class<? extends Evolution>> VARIANTS = Map.of("level_up", LevelUpEvolution.class,
            "trade", TradeEvolution.class, "item_interact", ItemInteractionEvolution.class, "block_click", BlockClickEvolution.class);
    private String id = "";
    private PokemonProperties result;
    private Set<Requirement> requirements = new LinkedHashSet<>();

    public String getId() {
        return id;
    }

    public PokemonProperties getResult() {
        return result;
    }

    public Set<Requirement> getRequirements() {
        return requirements;
    }

    /** Whether every requirement is met by the Pokémon. */
    public boolean test(Pokemon pokemon) {
        return requirements.stream().allMatch(requirement -> requirement.check(pokemon));
    }

    /**
     * {"variant": "level_up"|"trade"|"item_interact"|"block_click", "id", "result": "properties", "requiredContext": partner properties
     * (trade), item id or "#tag" (item_interact), block id or "#tag" (block_click), "requirements": [{"variant": "level", "minLevel": 16}]}
     */
    public static Evolution fromJson(JsonObject json) {
        String variant = json.get("variant").getAsString();
        Class<? extends Evolution> type = VARIANTS.get(variant);
        if (type == null) throw new JsonParseException("Unknown evolution variant: " + variant);
        return CobblemonAdapters.GSON.fromJson(json, type);
    }
}
