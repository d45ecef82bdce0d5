// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle; the effected Pokémon is the one the battle changes (the same one here).
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BattlePokemon {
    private final Pokemon originalPokemon, effectedPokemon;
    private BattleActor actor;
    private final Map<Stat, Integer> battleStats = new LinkedHashMap<>();

    public BattlePokemon(Pokemon originalPokemon) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = originalPokemon;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }

    public Pokemon getEffectedPokemon() { return effectedPokemon; }

    public UUID getUuid() { return effectedPokemon.getUuid(); }

    public PokemonEntity getEntity() { return effectedPokemon.getEntity(); }

    public void setActor(BattleActor actor) { this.actor = actor; }

    /** The stats the battle engine was given when the battle was built (the packed team). */
    public Map<Stat, Integer> getBattleStats() { return battleStats; }

    public void packStats() { for (Stats stat : Stats.PERMANENT) battleStats.put(stat, effectedPokemon.getStat(stat)); }
}
