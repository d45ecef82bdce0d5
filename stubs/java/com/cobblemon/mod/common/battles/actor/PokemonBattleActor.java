// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon in a battle.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.List;

public class PokemonBattleActor extends BattleActor {
    private final PokemonEntity entity;

    public PokemonBattleActor(BattlePokemon pokemon, PokemonEntity entity) {
        super(pokemon.getOriginalPokemon().getUuid(), List.of(pokemon));
        this.entity = entity;
    }

    @Override
    public ActorType getType() { return ActorType.WILD; }

    public PokemonEntity getEntity() { return entity; }
}
