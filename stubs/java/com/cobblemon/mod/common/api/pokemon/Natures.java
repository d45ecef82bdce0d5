// Stand-in for Cobblemon's Natures: the 25 natures.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.resources.ResourceLocation;

public final class Natures {
    private static final List<Nature> ALL = new ArrayList<>();

    static {
        // Row = raised stat, column = lowered stat (atk, def, spa, spd, spe); the diagonal is neutral.
        String[] names = {"hardy", "lonely", "adamant", "naughty", "brave", "bold", "docile", "impish", "lax", "relaxed",
            "modest", "mild", "bashful", "rash", "quiet", "calm", "gentle", "careful", "quirky", "sassy", "timid", "hasty", "jolly", "naive", "serious"};
        Stats[] stats = {Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        for (int i = 0; i < 25; i++) ALL.add(new Nature(ResourceLocation.fromNamespaceAndPath("cobblemon", names[i]), stats[i / 5], stats[i % 5]));
    }

    private Natures() {}

    public static Nature getNature(ResourceLocation name) {
        for (Nature n : ALL) if (n.getName().equals(name)) return n;
        return null;
    }

    public static Nature getNature(String name) {
        String path = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
        for (Nature n : ALL) if (n.getName().getPath().equalsIgnoreCase(path)) return n;
        return null;
    }


    public static Nature getRandomNature(Random random) { return ALL.get(random.nextInt(ALL.size())); }
}
