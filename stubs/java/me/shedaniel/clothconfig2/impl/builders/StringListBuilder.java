// Stand-in for Cloth Config's StringListBuilder: a list of strings, edited here as comma-separated text, each cell checked.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class StringListBuilder extends FieldBuilder<List<String>, StringListBuilder> {
    private boolean expanded;
    private Function<String, Optional<Component>> cellErrorSupplier = s -> Optional.empty();

    public StringListBuilder(Component name, List<String> value) { super(name, value); }

    public StringListBuilder setExpanded(boolean expanded) { this.expanded = expanded; return this; }

    public StringListBuilder setCellErrorSupplier(Function<String, Optional<Component>> cellErrorSupplier) { this.cellErrorSupplier = cellErrorSupplier; return this; }

    protected void configure(AbstractConfigListEntry<List<String>> entry) {
        entry.expanded = expanded;
        // Cells are trimmed and empty ones dropped, so a cell can never hold a comma, unlike Cloth
        // Config's list, where each cell is edited on its own.
        entry.parser = s -> new ArrayList<>(Arrays.stream(s.split(",")).map(String::trim).filter(c -> !c.isEmpty()).toList());
        entry.formatter = v -> String.join(", ", v);
        Function<List<String>, Optional<Component>> own = errorSupplier;
        entry.errorSupplier = v -> v.stream().map(cellErrorSupplier).flatMap(Optional::stream).findFirst().or(() -> own.apply(v));
    }
}
