// Stand-in for Cobblemon's Move: a move a Pokémon knows, with its current PP and PP raises.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.Component;

public class Move {
    private final MoveTemplate template;
    private int currentPp;
    private final int raisedPpStages;

    public Move(MoveTemplate template, int currentPp, int raisedPpStages) {
        this.template = template;
        this.currentPp = currentPp;
        this.raisedPpStages = raisedPpStages;
    }

    public MoveTemplate getTemplate() { return template; }

    public String getName() { return template.getName(); }

    public Component getDisplayName() { return template.getDisplayName(); }

    public com.cobblemon.mod.common.api.moves.categories.DamageCategory getDamageCategory() { return template.getDamageCategory(); }

    public ElementalType getType() { return template.getElementalType(); }

    public ElementalType getEffectiveElementalType(Pokemon pokemon) { return template.getEffectiveElementalType(pokemon); }

    public int getCurrentPp() { return currentPp; }

    public void setCurrentPp(int pp) { currentPp = Math.max(0, Math.min(getMaxPp(), pp)); }

    public int getMaxPp() { return template.getPp() + template.getPp() * raisedPpStages / 5; }

    public int getRaisedPpStages() { return raisedPpStages; }
}
