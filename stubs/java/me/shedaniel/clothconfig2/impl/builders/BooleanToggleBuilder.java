// Stand-in for Cloth Config's BooleanToggleBuilder: a yes/no toggle entry.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component name, boolean value) { super(name, value); }

    protected void configure(AbstractConfigListEntry<Boolean> entry) {
        entry.next = v -> !v;
        entry.formatter = v -> v ? "Yes" : "No";
    }
}
