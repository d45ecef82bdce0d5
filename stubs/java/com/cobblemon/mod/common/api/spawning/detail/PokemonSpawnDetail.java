// Stand-in for Cobblemon's PokemonSpawnDetail: a spawn of one Pokémon (properties, level range, possible held items).
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.ranges.IntRange;

public class PokemonSpawnDetail extends SpawnDetail {
    private PokemonProperties pokemon;
    @SerializedName(value = "level", alternate = "levelRange")
    private IntRange levelRange;
    private List<PossibleHeldItem> heldItems;

    public PokemonProperties getPokemon() {
        return pokemon;
    }

    public IntRange getLevelRange() {
        return levelRange;
    }

    public List<PossibleHeldItem> getHeldItems() {
        return heldItems;
    }
}
