// Stand-in for Cloth Config's EnumSelectorBuilder: a selector that cycles through an enum's constants.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    private final Class<T> type;
    private Function<T, Component> nameProvider = v -> Component.literal(v.name());

    public EnumSelectorBuilder(Component name, Class<T> type, T value) {
        super(name, value);
        this.type = type;
    }

    public EnumSelectorBuilder<T> setEnumNameProvider(Function<T, Component> nameProvider) { this.nameProvider = nameProvider; return this; }

    protected void configure(AbstractConfigListEntry<T> entry) {
        T[] values = type.getEnumConstants();
        entry.next = v -> values[(v.ordinal() + 1) % values.length];
        entry.formatter = v -> nameProvider.apply(v).getString();
    }
}
