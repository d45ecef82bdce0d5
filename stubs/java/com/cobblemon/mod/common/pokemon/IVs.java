// Stand-in for Cobblemon's IVs: individual values 0..31 per stat, plus hyper-trained overrides.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class IVs extends PokemonStats {
    private final Map<Stat, Integer> hyperTrained = new HashMap<>();

    @Override
    public int getAcceptableRangeMax() { return 31; }

    public Map<Stat, Integer> getHyperTrainedIVs() { return hyperTrained; }

    public int getEffectiveBattleIV(Stat stat) { return hyperTrained.getOrDefault(stat, getOrDefault(stat)); }

    public static IVs createRandomIVs(Random random) {
        IVs ivs = new IVs();
        for (Stats s : Stats.PERMANENT) ivs.values.put(s, random.nextInt(32));
        return ivs;
    }
}
