// Stand-in for Cobblemon's MoveTemplate: a move's fixed data (type, category, power, accuracy, PP, priority).
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.Component;

public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power, accuracy, critRatio;
    private final int pp, priority;
    private final Double[] effectChances;

    public MoveTemplate(String name, ElementalType elementalType, DamageCategory damageCategory, double power, double accuracy, int pp, int priority, double critRatio, Double[] effectChances) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.accuracy = accuracy;
        this.pp = pp;
        this.priority = priority;
        this.critRatio = critRatio;
        this.effectChances = effectChances;
    }

    public String getName() { return name; }

    public Component getDisplayName() { return Component.translatable("cobblemon.move." + name); }

    public Component getDescription() { return Component.translatable("cobblemon.move." + name + ".desc"); }

    public ElementalType getElementalType() { return elementalType; }

    public ElementalType getEffectiveElementalType(Pokemon pokemon) { return elementalType; }

    public DamageCategory getDamageCategory() { return damageCategory; }

    public double getPower() { return power; }

    public double getAccuracy() { return accuracy; }

    public int getPp() { return pp; }

    public int getMaxPp() { return pp * 8 / 5; }

    public int getPriority() { return priority; }

    public double getCritRatio() { return critRatio; }

    public Double[] getEffectChances() { return effectChances; }

    public Move create() { return new Move(this, pp, 0); }

    @Override
    public String toString() { return name; }

    /** Stands for a move name that no registered move has. */
    public static class Dummy extends MoveTemplate {
        public Dummy(String name) { super(name, ElementalTypes.NORMAL, DamageCategories.STATUS, 0, -1, 5, 0, 1, new Double[0]); }
    }
}
