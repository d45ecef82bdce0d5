// Stand-in for Cloth Config's FieldBuilder: the shared part of every entry builder (default, save consumer, tooltip, error supplier).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final Component fieldNameKey;
    protected final T value;
    protected T defaultValue;
    protected Consumer<T> saveConsumer;
    protected Component[] tooltip = new Component[0];
    protected Function<T, Optional<Component>> errorSupplier = v -> Optional.empty();

    protected FieldBuilder(Component fieldNameKey, T value) {
        this.fieldNameKey = fieldNameKey;
        this.value = value;
        this.defaultValue = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() { return (SELF) this; }

    public SELF setDefaultValue(T defaultValue) { this.defaultValue = defaultValue; return self(); }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return self(); }

    public SELF setTooltip(Component... tooltip) { this.tooltip = tooltip; return self(); }

    public SELF setErrorSupplier(Function<T, Optional<Component>> errorSupplier) { this.errorSupplier = errorSupplier; return self(); }

    /** Gives the entry its kind: how it parses text, cycles, shows its value, and any extra checks. */
    protected abstract void configure(AbstractConfigListEntry<T> entry);

    public AbstractConfigListEntry<T> build() {
        AbstractConfigListEntry<T> entry = new AbstractConfigListEntry<>(fieldNameKey, value, defaultValue, null);
        entry.saveConsumer = saveConsumer;
        entry.tooltip = tooltip;
        entry.errorSupplier = errorSupplier;
        configure(entry);
        return entry;
    }

    /** Range check in front of the entry's own error supplier. */
    protected static <N extends Comparable<N>> Function<N, Optional<Component>> range(N min, N max, Function<N, Optional<Component>> next) {
        return v -> min != null && v.compareTo(min) < 0 ? Optional.of(Component.literal("Value too small! (min: " + min + ")"))
                : max != null && v.compareTo(max) > 0 ? Optional.of(Component.literal("Value too large! (max: " + max + ")"))
                : next.apply(v);
    }
}
