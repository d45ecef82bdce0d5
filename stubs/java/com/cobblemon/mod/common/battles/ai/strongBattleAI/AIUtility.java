// Stand-in for Cobblemon's AIUtility: the type effectiveness chart (attacking type -> defending type -> multiplier).
package com.cobblemon.mod.common.battles.ai.strongBattleAI;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AIUtility {
    // Per attacking type: super effective / not very effective / no effect, as defending type names.
    private static final String[] CHART = {
        "normal", "", "rock steel", "ghost",
        "fire", "grass ice bug steel", "fire water rock dragon", "",
        "water", "fire ground rock", "water grass dragon", "",
        "grass", "water ground rock", "fire grass poison flying bug dragon steel", "",
        "electric", "water flying", "electric grass dragon", "ground",
        "ice", "grass ground flying dragon", "fire water ice steel", "",
        "fighting", "normal ice rock dark steel", "poison flying psychic bug fairy", "ghost",
        "poison", "grass fairy", "poison ground rock ghost", "steel",
        "ground", "fire electric poison rock steel", "grass bug", "flying",
        "flying", "grass fighting bug", "electric rock steel", "",
        "psychic", "fighting poison", "psychic steel", "dark",
        "bug", "grass psychic dark", "fire fighting poison flying ghost steel fairy", "",
        "rock", "fire ice flying bug", "fighting ground steel", "",
        "ghost", "psychic ghost", "dark", "normal",
        "dragon", "dragon", "steel", "fairy",
        "dark", "psychic ghost", "fighting dark fairy", "",
        "steel", "ice rock fairy", "fire water electric steel", "",
        "fairy", "fighting dragon dark", "fire poison steel", ""};
    public static final AIUtility INSTANCE = new AIUtility();
    private final Map<ElementalType, Map<ElementalType, Double>> typeEffectiveness = new LinkedHashMap<>();

    private AIUtility() {
        for (int i = 0; i < CHART.length; i += 4) {
            Map<ElementalType, Double> row = new LinkedHashMap<>();
            for (ElementalType t : ElementalTypes.all()) row.put(t, 1.0);
            double[] factors = {2.0, 0.5, 0.0};
            for (int k = 0; k < 3; k++) for (String n : CHART[i + 1 + k].split(" ")) if (!n.isEmpty()) row.put(ElementalTypes.get(n), factors[k]);
            typeEffectiveness.put(ElementalTypes.get(CHART[i]), row);
        }
    }

    public Map<ElementalType, Map<ElementalType, Double>> getTypeEffectiveness() { return typeEffectiveness; }

    public double getDamageMultiplier(ElementalType attacking, ElementalType defending) {
        return typeEffectiveness.getOrDefault(attacking, Map.of()).getOrDefault(defending, 1.0);
    }
}
