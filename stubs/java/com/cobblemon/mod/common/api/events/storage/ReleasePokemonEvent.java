// Stand-in for Cobblemon's ReleasePokemonEvent: a player releases a Pokémon from storage; Pre is posted first and can be canceled.
package com.cobblemon.mod.common.api.events.storage;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

public interface ReleasePokemonEvent {
    ServerPlayer getPlayer();
    Pokemon getPokemon();

    class Pre extends Cancelable implements ReleasePokemonEvent {
        private final ServerPlayer player;
        private final Pokemon pokemon;

        public Pre(ServerPlayer player, Pokemon pokemon) { this.player = player; this.pokemon = pokemon; }

        public ServerPlayer getPlayer() { return player; }
        public Pokemon getPokemon() { return pokemon; }
    }
}
