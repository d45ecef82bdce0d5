// Stand-in for Cloth Config's AbstractConfigListEntry: one config entry with its value, default, error check, tooltip and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private T value;
    private final T defaultValue;
    public Consumer<T> saveConsumer;
    public Component[] tooltip = new Component[0];
    public Function<T, Optional<Component>> errorSupplier = v -> Optional.empty();
    /** Text editing (null when the entry is not a text field), cycling (null unless a toggle or selector), and how the value shows. */
    public Function<String, T> parser;
    public UnaryOperator<T> next;
    public Function<T, String> formatter = String::valueOf;
    public final List<AbstractConfigListEntry<?>> children;
    public boolean expanded;
    public final List<String> searchTags = new ArrayList<>();
    private Component parseError;

    public AbstractConfigListEntry(Component fieldName, T value, T defaultValue, List<AbstractConfigListEntry<?>> children) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.children = children;
    }

    public Component getFieldName() { return fieldName; }

    public void setValue(T value) { this.value = value; parseError = null; }

    public String getText() { return value == null ? "" : formatter.apply(value); }

    /** Sets the value from typed text; text that does not parse is kept as an error. */
    public void setText(String text) {
        try {
            setValue(parser.apply(text));
        } catch (RuntimeException e) {
            parseError = Component.literal("Invalid value: " + text);
        }
    }

    public void cycle() { setValue(next.apply(value)); }

    public Optional<Component> getError() {
        if (parseError != null) return Optional.of(parseError);
        if (children != null) return children.stream().map(AbstractConfigListEntry::getError).flatMap(Optional::stream).findFirst();
        return value == null ? Optional.empty() : errorSupplier.apply(value);
    }

    public void save() {
        if (children != null) children.forEach(AbstractConfigListEntry::save);
        else if (saveConsumer != null) saveConsumer.accept(value);
    }

    public void appendSearchTags(Iterable<String> tags) { tags.forEach(searchTags::add); }
}
