// Stand-in for Cloth Config's ColorFieldBuilder: an RGB colour field written as #RRGGBB.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class ColorFieldBuilder extends FieldBuilder<Integer, ColorFieldBuilder> {
    public ColorFieldBuilder(Component name, int value) { super(name, value); }

    protected void configure(AbstractConfigListEntry<Integer> entry) {
        entry.parser = s -> {
            String hex = s.trim().replaceFirst("^(#|0x)", "");
            if (!hex.matches("[0-9a-fA-F]{1,6}")) throw new NumberFormatException(s);
            return Integer.parseInt(hex, 16);
        };
        entry.formatter = v -> String.format("#%06X", v & 0xFFFFFF);
    }
}
