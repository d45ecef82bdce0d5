// Stand-in for Cloth Config's DoubleFieldBuilder: a decimal field with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    private Double min, max;

    public DoubleFieldBuilder(Component name, double value) { super(name, value); }

    public DoubleFieldBuilder setMin(double min) { this.min = min; return this; }

    public DoubleFieldBuilder setMax(double max) { this.max = max; return this; }

    protected void configure(AbstractConfigListEntry<Double> entry) {
        entry.parser = s -> Double.parseDouble(s.trim());
        entry.errorSupplier = range(min, max, errorSupplier);
    }
}
