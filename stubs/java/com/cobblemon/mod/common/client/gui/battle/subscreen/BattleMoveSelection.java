// Stand-in for Cobblemon's BattleMoveSelection: the move choice for one request, one tile per move.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import java.util.ArrayList;
import java.util.List;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.Triple;

public class BattleMoveSelection {
    private final SingleActionRequest request;
    private final List<MoveTile> moveTiles = new ArrayList<>();

    public BattleMoveSelection(SingleActionRequest request, Pokemon pokemon, List<MoveTemplate> moves, List<Targetable> targets) {
        this.request = request;
        for (int i = 0; i < moves.size(); i++) moveTiles.add(new MoveTile(this, moves.get(i), pokemon, targets, 40f + (i % 2) * 102, 120f + (i / 2) * 26));
    }

    public SingleActionRequest getRequest() { return request; }
    public List<MoveTile> getMoveTiles() { return moveTiles; }

    public static class MoveTile {
        public static final int WIDTH = 100, HEIGHT = 24;
        private final BattleMoveSelection moveSelection;
        private final MoveTemplate moveTemplate;
        private final Pokemon pokemon;
        private final List<Targetable> targetList;
        private final float x, y;

        public MoveTile(BattleMoveSelection moveSelection, MoveTemplate moveTemplate, Pokemon pokemon, List<Targetable> targetList, float x, float y) {
            this.moveSelection = moveSelection; this.moveTemplate = moveTemplate; this.pokemon = pokemon; this.targetList = targetList; this.x = x; this.y = y;
        }

        public BattleMoveSelection getMoveSelection() { return moveSelection; }
        public MoveTemplate getMoveTemplate() { return moveTemplate; }
        public Pokemon getPokemon() { return pokemon; }
        public List<Targetable> getTargetList() { return targetList; }
        public ElementalType getElementalType() { return moveTemplate.getElementalType(); }
        /**
         * This stub always returns true. Cobblemon's tile is not selectable when the move is
         * disabled or out of PP.
         */
        public boolean getSelectable() { return true; }
        public Triple<Double, Double, Double> getRgb() { int c = getElementalType().getHue(); return new Triple<>(((c >> 16) & 255) / 255.0, ((c >> 8) & 255) / 255.0, (c & 255) / 255.0); }
        public float getX() { return x; }
        public float getY() { return y; }
        public boolean isHovered(double mx, double my) { return mx >= x && mx < x + WIDTH && my >= y && my < y + HEIGHT; }
    }
}
