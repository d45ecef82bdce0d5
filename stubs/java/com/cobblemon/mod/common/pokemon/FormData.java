// Stand-in for Cobblemon's FormData: one form of a species (types, stats, abilities, learnset, labels, evolutions, drops...), read from the species JSON.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.PreEvolution;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.abilities.CommonAbility;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FormData {
    private final Species species;
    private final JsonObject json;
    private final String name;
    private final List<String> aspects = new ArrayList<>();
    private final List<ElementalType> types = new ArrayList<>();
    private final List<PotentialAbility> abilities = new ArrayList<>();
    private final Map<Stat, Integer> baseStats = new HashMap<>(), evYield = new HashMap<>();
    private final Set<EggGroup> eggGroups = new LinkedHashSet<>();
    private final Set<String> labels = new LinkedHashSet<>();
    private final Learnset moves = new Learnset();
    private final RidingProperties riding;
    private Set<Evolution> evolutions;
    private DropTable drops;

    FormData(Species species, String name, JsonObject json) {
        this.species = species;
        this.name = name;
        this.json = json;
        strings(json, "aspects").forEach(aspects::add);
        types.add(ElementalTypes.get(json.get("primaryType").getAsString()));
        if (json.has("secondaryType")) types.add(ElementalTypes.get(json.get("secondaryType").getAsString()));
        for (String a : strings(json, "abilities"))
            abilities.add(a.startsWith("h:") ? new HiddenAbility(Abilities.getOrCreate(a.substring(2))) : new CommonAbility(Abilities.getOrCreate(a)));
        readStats(json, "baseStats", baseStats);
        readStats(json, "evYield", evYield);
        strings(json, "eggGroups").forEach(g -> eggGroups.add(EggGroup.valueOf(g.toUpperCase(Locale.ROOT))));
        strings(json, "labels").forEach(labels::add);
        for (String m : strings(json, "moves")) {
            String[] p = m.split(":");
            MoveTemplate move = Moves.getByNameOrDummy(p[1]);
            switch (p[0]) {
                case "egg" -> moves.getEggMoves().add(move);
                case "tm" -> moves.getTmMoves().add(move);
                default -> moves.getLevelUpMoves().computeIfAbsent(Integer.parseInt(p[0]), k -> new ArrayList<>()).add(move);
            }
        }
        Map<RidingStyle, String> behaviours = new LinkedHashMap<>();
        strings(json, "riding").forEach(s -> behaviours.put(RidingStyle.valueOf(s.toUpperCase(Locale.ROOT)), s));
        riding = new RidingProperties(behaviours, behaviours.isEmpty() ? List.of() : List.of("seat"));
    }

    static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static void readStats(JsonObject json, String key, Map<Stat, Integer> into) {
        if (json.has(key)) json.getAsJsonObject(key).entrySet().forEach(e -> into.put(Stats.valueOf(e.getKey().toUpperCase(Locale.ROOT)), e.getValue().getAsInt()));
    }

    private int integer(String key, int fallback) { return json.has(key) ? json.get(key).getAsInt() : fallback; }

    private float decimal(String key, float fallback) { return json.has(key) ? json.get(key).getAsFloat() : fallback; }

    public Species getSpecies() { return species; }

    public String getName() { return name; }

    public String formOnlyShowdownId() { return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }

    public String showdownId() { return species.showdownId() + (this == species.getStandardForm() ? "" : "-" + formOnlyShowdownId()); }

    public List<String> getAspects() { return aspects; }

    public List<ElementalType> getTypes() { return types; }

    public ElementalType getPrimaryType() { return types.get(0); }

    public ElementalType getSecondaryType() { return types.size() > 1 ? types.get(1) : null; }

    public List<PotentialAbility> getAbilities() { return abilities; }

    public Map<Stat, Integer> getBaseStats() { return baseStats; }

    public Map<Stat, Integer> getEvYield() { return evYield; }

    public int getCatchRate() { return integer("catchRate", 45); }

    public float getMaleRatio() { return decimal("maleRatio", 0.5F); }

    public List<Gender> getPossibleGenders() {
        float ratio = getMaleRatio();
        if (ratio < 0) return List.of(Gender.GENDERLESS);
        List<Gender> genders = new ArrayList<>();
        if (ratio > 0) genders.add(Gender.MALE);
        if (ratio < 1) genders.add(Gender.FEMALE);
        return genders;
    }

    public int getBaseExperienceYield() { return integer("baseExperienceYield", 60); }

    public int getBaseFriendship() { return integer("baseFriendship", 50); }

    public ExperienceGroup getExperienceGroup() { return ExperienceGroup.valueOf(json.has("experienceGroup") ? json.get("experienceGroup").getAsString().toUpperCase(Locale.ROOT) : "MEDIUM_FAST"); }

    public Set<EggGroup> getEggGroups() { return eggGroups; }

    public Set<String> getLabels() { return labels; }

    public Learnset getMoves() { return moves; }

    public float getHeight() { return decimal("height", 10); }

    public float getWeight() { return decimal("weight", 100); }

    public float getBaseScale() { return decimal("baseScale", 1); }

    public RidingProperties getRiding() { return riding; }

    /** Read on first use through the evolution stand-in, one per element of the JSON "evolutions" array. */
    public Set<Evolution> getEvolutions() {
        if (evolutions == null) {
            evolutions = new LinkedHashSet<>();
            if (json.has("evolutions")) for (JsonElement e : json.getAsJsonArray("evolutions")) evolutions.add(Evolution.fromJson(e.getAsJsonObject()));
        }
        return evolutions;
    }

    public PreEvolution getPreEvolution() {
        if (!json.has("preEvolution")) return null;
        Species pre = PokemonSpecies.getByName(json.get("preEvolution").getAsString());
        return pre == null ? null : PreEvolution.of(pre, pre.getForm(Set.copyOf(aspects)));
    }

    /** Read on first use through the drop stand-in from the JSON "drops" object. */
    public DropTable getDrops() {
        if (drops == null) drops = DropTable.fromJson(json.get("drops"));
        return drops;
    }

    @Override
    public String toString() { return name; }
}
