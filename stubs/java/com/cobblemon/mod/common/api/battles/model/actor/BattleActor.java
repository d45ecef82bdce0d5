// Stand-in for Cobblemon's BattleActor: one participant of a battle with its battle Pokémon and side.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private BattleSide side;
    private PokemonBattle battle;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = pokemonList;
        pokemonList.forEach(p -> p.setActor(this));
    }

    public abstract ActorType getType();

    public UUID getUuid() { return uuid; }

    public List<BattlePokemon> getPokemonList() { return pokemonList; }

    public BattleSide getSide() { return side; }

    public void setSide(BattleSide side) { this.side = side; }

    public PokemonBattle getBattle() { return battle; }

    public void setBattle(PokemonBattle battle) { this.battle = battle; }
}
