// Stand-in for Cobblemon's Nature: a nature raising one stat by 10% and lowering another (none for neutral ones).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import net.minecraft.resources.ResourceLocation;

public class Nature {
    private final ResourceLocation name;
    private final Stat increasedStat, decreasedStat;

    public Nature(ResourceLocation name, Stat increasedStat, Stat decreasedStat) {
        this.name = name;
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public ResourceLocation getName() { return name; }

    public String getDisplayName() { return "cobblemon.nature." + name.getPath(); }

    /** The nature's multiplier on a stat: 1.1, 0.9 or 1. */
    public double modifier(Stat stat) {
        if (increasedStat == decreasedStat) return 1.0;
        return stat == increasedStat ? 1.1 : stat == decreasedStat ? 0.9 : 1.0;
    }
}
