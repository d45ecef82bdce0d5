// Stand-in for Cobblemon's PokemonStats: a per-stat value table (IVs or EVs) that reports each change to its Pokémon.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class PokemonStats {
    protected final Map<Stat, Integer> values = new HashMap<>();
    public final SimpleObservable<PokemonStats> changes = new SimpleObservable<>();
    private boolean emit = true;

    public abstract int getAcceptableRangeMax();

    public int getOrDefault(Stat stat) { return values.getOrDefault(stat, 0); }

    public Integer get(Stat stat) { return values.get(stat); }

    public void set(Stat stat, int value) {
        values.put(stat, Math.max(0, Math.min(getAcceptableRangeMax(), value)));
        if (emit) changes.emit(this);
    }

    public <R> R doWithoutEmitting(Function0<R> action) {
        emit = false;
        try { return action.invoke(); } finally { emit = true; changes.emit(this); }
    }

    public int total() {
        int sum = 0;
        for (Stats s : Stats.PERMANENT) sum += getOrDefault(s);
        return sum;
    }
}
