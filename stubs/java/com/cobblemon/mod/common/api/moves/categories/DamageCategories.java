// Stand-in for Cobblemon's DamageCategories: the three damage categories.
package com.cobblemon.mod.common.api.moves.categories;

public final class DamageCategories {
    public static final DamageCategory PHYSICAL = new DamageCategory("physical"), SPECIAL = new DamageCategory("special"), STATUS = new DamageCategory("status");

    private DamageCategories() {}

    public static DamageCategory getOrNull(String name) {
        for (DamageCategory c : new DamageCategory[]{PHYSICAL, SPECIAL, STATUS}) if (c.getName().equalsIgnoreCase(name)) return c;
        return null;
    }
}
