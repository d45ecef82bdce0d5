// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle; the effected Pokémon is the one the battle changes (the same one here).
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class BattlePokemon {
    private final Pokemon originalPokemon, effectedPokemon;
    private BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = originalPokemon;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }

    public Pokemon getEffectedPokemon() { return effectedPokemon; }

    public UUID getUuid() { return effectedPokemon.getUuid(); }

    public PokemonEntity getEntity() { return effectedPokemon.getEntity(); }

    public BattleActor getActor() { return actor; }

    public void setActor(BattleActor actor) { this.actor = actor; }
}
