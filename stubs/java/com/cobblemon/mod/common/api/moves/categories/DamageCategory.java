// Stand-in for Cobblemon's DamageCategory: physical, special or status, with its translated name.
package com.cobblemon.mod.common.api.moves.categories;

import net.minecraft.network.chat.Component;

public class DamageCategory {
    private final String name;

    public DamageCategory(String name) { this.name = name; }

    public String getName() { return name; }

    public Component getDisplayName() { return Component.translatable("cobblemon.move.category." + name); }
}
