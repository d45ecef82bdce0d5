// Stand-in for Cobblemon's PokemonClientDelegate: the client-side half of a Pokémon entity (its phase target while sent out or recalled).
package com.cobblemon.mod.common.client.entity;

import com.cobblemon.mod.common.entity.pokemon.PokemonSideDelegate;
import net.minecraft.world.entity.Entity;

public class PokemonClientDelegate implements PokemonSideDelegate {
    private Entity phaseTarget;
    public Entity getPhaseTarget() { return phaseTarget; }
    public void setPhaseTarget(Entity target) { phaseTarget = target; }
}
