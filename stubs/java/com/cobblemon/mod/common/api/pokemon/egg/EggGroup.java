// Stand-in for Cobblemon's EggGroup: the breeding groups, with their Showdown ids.
package com.cobblemon.mod.common.api.pokemon.egg;

public enum EggGroup {
    MONSTER("monster"), WATER_1("water1"), BUG("bug"), FLYING("flying"), FIELD("field"), FAIRY("fairy"), GRASS("grass"),
    HUMAN_LIKE("humanlike"), WATER_3("water3"), MINERAL("mineral"), AMORPHOUS("amorphous"), WATER_2("water2"),
    DITTO("ditto"), DRAGON("dragon"), UNDISCOVERED("undiscovered");

    private final String showdownID;

    EggGroup(String showdownID) {
        this.showdownID = showdownID;
    }

    public String getShowdownID() {
        return showdownID;
    }
}
