// Stand-in for Cobblemon's BattleSwitchPokemonSelection: the switch choice, one tile per party Pokémon.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import java.util.ArrayList;
import java.util.List;
import com.cobblemon.mod.common.battles.ShowdownPokemon;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattleSwitchPokemonSelection {
    private final SingleActionRequest request;
    private final List<SwitchTile> tiles = new ArrayList<>();

    public BattleSwitchPokemonSelection(SingleActionRequest request, List<Pokemon> party, List<ShowdownPokemon> showdown) {
        this.request = request;
        for (int i = 0; i < party.size(); i++) tiles.add(new SwitchTile(party.get(i), i < showdown.size() ? showdown.get(i) : null, 40f + (i % 2) * 102, 100f + (i / 2) * 30));
    }

    public SingleActionRequest getRequest() { return request; }
    public List<SwitchTile> getTiles() { return tiles; }

    public static class SwitchTile {
        public static final int WIDTH = 100, HEIGHT = 28;
        private final Pokemon pokemon;
        private final ShowdownPokemon showdownPokemon;
        private final float x, y;

        public SwitchTile(Pokemon pokemon, ShowdownPokemon showdownPokemon, float x, float y) { this.pokemon = pokemon; this.showdownPokemon = showdownPokemon; this.x = x; this.y = y; }

        public Pokemon getPokemon() { return pokemon; }
        public ShowdownPokemon getShowdownPokemon() { return showdownPokemon; }
        public boolean isFainted() { return pokemon.getCurrentHealth() <= 0; }
        public float getX() { return x; }
        public float getY() { return y; }
        public boolean isHovered(double mx, double my) { return mx >= x && mx < x + WIDTH && my >= y && my < y + HEIGHT; }
    }
}
