// Stand-in for Cloth Config's IntFieldBuilder: a whole-number field with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private Integer min, max;

    public IntFieldBuilder(Component name, int value) { super(name, value); }

    public IntFieldBuilder setMin(int min) { this.min = min; return this; }

    public IntFieldBuilder setMax(int max) { this.max = max; return this; }

    protected void configure(AbstractConfigListEntry<Integer> entry) {
        entry.parser = s -> Integer.parseInt(s.trim());
        entry.errorSupplier = range(min, max, errorSupplier);
    }
}
