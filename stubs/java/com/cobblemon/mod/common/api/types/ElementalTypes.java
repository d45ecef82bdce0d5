// Stand-in for Cobblemon's ElementalTypes: the registry of the 18 elemental types.
package com.cobblemon.mod.common.api.types;

import java.util.ArrayList;
import java.util.List;

public final class ElementalTypes {
    private static final List<ElementalType> ALL = new ArrayList<>();
    public static final ElementalType NORMAL = add("normal", 0xDDDDCF), FIRE = add("fire", 0xFF7031), WATER = add("water", 0x3D8FFF),
        GRASS = add("grass", 0x56C83D), ELECTRIC = add("electric", 0xFFD42A), ICE = add("ice", 0x7CE1F7), FIGHTING = add("fighting", 0xE53E3E),
        POISON = add("poison", 0xB454E8), GROUND = add("ground", 0xD9A14E), FLYING = add("flying", 0x97B7FF), PSYCHIC = add("psychic", 0xFF5E96),
        BUG = add("bug", 0xA8C12F), ROCK = add("rock", 0xC2AD6E), GHOST = add("ghost", 0x7D5FB2), DRAGON = add("dragon", 0x6F5FFF),
        DARK = add("dark", 0x6E5848), STEEL = add("steel", 0xB6B6D0), FAIRY = add("fairy", 0xFF9EE7);

    private ElementalTypes() {}

    private static ElementalType add(String name, int hue) {
        ElementalType type = new ElementalType(name, hue, ALL.size());
        ALL.add(type);
        return type;
    }

    public static List<ElementalType> all() { return List.copyOf(ALL); }

    public static ElementalType get(String name) {
        for (ElementalType t : ALL) if (t.getName().equalsIgnoreCase(name)) return t;
        return null;
    }
}
