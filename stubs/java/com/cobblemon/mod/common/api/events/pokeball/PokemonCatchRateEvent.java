// Stand-in for Cobblemon's PokemonCatchRateEvent: lets subscribers change the catch rate of a throw at a Pokémon.
package com.cobblemon.mod.common.api.events.pokeball;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import net.minecraft.world.entity.LivingEntity;

public class PokemonCatchRateEvent {
    /**
     * The thrower and ball are stored but get no getters here, unlike Cobblemon's event, which
     * exposes them.
     */
    private final LivingEntity thrower;
    private final PokeBall pokeBall;
    private final PokemonEntity pokemonEntity;
    private float catchRate;

    public PokemonCatchRateEvent(LivingEntity thrower, PokeBall pokeBall, PokemonEntity pokemonEntity, float catchRate) {
        this.thrower = thrower;
        this.pokeBall = pokeBall;
        this.pokemonEntity = pokemonEntity;
        this.catchRate = catchRate;
    }

    public PokemonEntity getPokemonEntity() { return pokemonEntity; }

    public float getCatchRate() { return catchRate; }

    public void setCatchRate(float catchRate) { this.catchRate = catchRate; }
}
