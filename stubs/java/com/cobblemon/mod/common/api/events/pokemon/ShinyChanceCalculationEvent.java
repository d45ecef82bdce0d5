// Stand-in for Cobblemon's ShinyChanceCalculationEvent: subscribers add functions that change the 1-in-N shiny chance, applied in order.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function3;
import net.minecraft.server.level.ServerPlayer;

public class ShinyChanceCalculationEvent {
    private final float baseChance;
    private final Pokemon pokemon;
    private final List<Function3<Float, ServerPlayer, Pokemon, Float>> modifiers = new ArrayList<>();

    public ShinyChanceCalculationEvent(float baseChance, Pokemon pokemon) {
        this.baseChance = baseChance;
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    public void addModificationFunction(Function3<Float, ServerPlayer, Pokemon, Float> function) { modifiers.add(function); }

    public float calculate(ServerPlayer player) {
        float chance = baseChance;
        for (Function3<Float, ServerPlayer, Pokemon, Float> f : modifiers) chance = f.invoke(chance, player, pokemon);
        return chance;
    }
}
