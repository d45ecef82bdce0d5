// Stand-in for Cobblemon's Moves: the registry of the host's move templates.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Moves {
    private static final Map<String, MoveTemplate> MOVES = new LinkedHashMap<>();

    static {
        // name, type, category, power, accuracy, pp, priority
        String[] data = {
            "tackle normal physical 40 100 35 0", "growl normal status 0 100 40 0", "defensecurl normal status 0 -1 40 0",
            "rollout rock physical 30 90 20 0", "headbutt normal physical 70 100 15 0", "hyperfang normal physical 80 90 15 0",
            "superfang normal physical 0 90 10 0", "yawn normal status 0 -1 10 0", "quickattack normal physical 40 100 30 1",
            "amnesia psychic status 0 -1 20 0", "waterfall water physical 80 100 15 0", "surf water special 90 100 15 0",
            "fly flying physical 90 95 15 0", "ember fire special 40 100 25 0", "flamethrower fire special 90 100 15 0",
            "scratch normal physical 40 100 35 0", "dragonclaw dragon physical 80 100 15 0", "thunderbolt electric special 90 100 15 0",
            "thundershock electric special 40 100 30 0", "vinewhip grass physical 45 100 25 0", "psychic psychic special 90 100 10 0",
            "aurasphere fighting special 80 -1 20 0", "shadowball ghost special 80 100 15 0", "moonblast fairy special 95 100 15 0",
            "hiddenpower normal special 60 100 15 0", "bravebird flying physical 120 100 15 0", "ironhead steel physical 80 100 15 0",
            "earthquake ground physical 100 100 10 0", "poisonjab poison physical 80 100 20 0", "rest psychic status 0 -1 5 0"};
        // Cobblemon loads its moves from data; this stub registers only these thirty, each with
        // crit ratio 1 and no effect chances.
        for (String line : data) {
            String[] p = line.split(" ");
            DamageCategory category = DamageCategories.getOrNull(p[2]);
            register(new MoveTemplate(p[0], ElementalTypes.get(p[1]), category, Double.parseDouble(p[3]), Double.parseDouble(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]), 1, new Double[0]));
        }
    }

    private Moves() {}

    public static void register(MoveTemplate template) { MOVES.put(template.getName(), template); }

    public static MoveTemplate getByName(String name) { return name == null ? null : MOVES.get(name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "")); }

    public static MoveTemplate getByNameOrDummy(String name) {
        MoveTemplate template = getByName(name);
        return template != null ? template : new MoveTemplate.Dummy(name);
    }

}
