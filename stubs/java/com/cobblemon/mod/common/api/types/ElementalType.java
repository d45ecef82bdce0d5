// Stand-in for Cobblemon's ElementalType: one of the 18 types, with its name, colour, icon index and order.
package com.cobblemon.mod.common.api.types;

import net.minecraft.network.chat.Component;

public class ElementalType {
    private final String name;
    private final int hue;
    private final int order;

    public ElementalType(String name, int hue, int order) {
        this.name = name;
        this.hue = hue;
        this.order = order;
    }

    public String getName() { return name; }

    public String getShowdownId() { return name; }

    public String showdownId() { return name; }

    public Component getDisplayName() { return Component.translatable("cobblemon.type." + name); }

    public int getHue() { return hue; }

    public int getPrimaryColor() { return hue; }

    public int getTextureXMultiplier() { return order; }

    public int getOrder() { return order; }

    @Override
    public String toString() { return name; }
}
