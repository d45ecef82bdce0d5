// Stand-in for Cobblemon's EntityQueryRequirement: a requirement checked against the Pokémon's entity (or its owner).
package com.cobblemon.mod.common.api.pokemon.requirement;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;

public interface EntityQueryRequirement extends Requirement {
    boolean check(Pokemon pokemon, LivingEntity entity);

    @Override
    default boolean check(Pokemon pokemon) {
        LivingEntity entity = pokemon.getEntity() != null ? pokemon.getEntity() : pokemon.getOwnerPlayer();
        return entity != null && check(pokemon, entity);
    }
}
