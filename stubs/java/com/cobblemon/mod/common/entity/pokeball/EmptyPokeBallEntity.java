// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown Poké Ball; capture runs the catch rate event, stores the Pokémon and posts POKEMON_CAPTURED.
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EmptyPokeBallEntity extends Entity {
    private final PokeBall pokeBall;

    public EmptyPokeBallEntity(Level level, PokeBall pokeBall) {
        super(level);
        this.pokeBall = pokeBall;
    }

    /**
     * The thrower's ball hits the Pokémon: POKEMON_CATCH_RATE (subscribers may change the rate), then the capture
     * (the throw always succeeds here), the Pokémon into the thrower's party or PC, and POKEMON_CAPTURED. Returns the final catch rate.
     */
    public static float capture(ServerPlayer thrower, PokemonEntity target, PokeBall ball) {
        Pokemon pokemon = target.getPokemon();
        PokemonCatchRateEvent rate = new PokemonCatchRateEvent(thrower, ball, target, pokemon.getForm().getCatchRate() * ball.getCatchRateMultiplier());
        CobblemonEvents.POKEMON_CATCH_RATE.post(rate);
        EmptyPokeBallEntity ballEntity = new EmptyPokeBallEntity(target.level(), ball);
        ballEntity.setPos(target.position());
        target.discard();
        pokemon.setCaughtBall(ball);
        Cobblemon.INSTANCE.getStorage().getParty(thrower).add(pokemon);
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, thrower, ballEntity));
        return rate.getCatchRate();
    }
}
