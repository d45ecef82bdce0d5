// Stand-in for Cloth Config's SubCategoryBuilder: a collapsible group of entries.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class SubCategoryBuilder extends ArrayList<AbstractConfigListEntry<?>> {
    private final Component name;
    private Component[] tooltip = new Component[0];
    private boolean expanded;

    public SubCategoryBuilder(Component name) { this.name = name; }

    public SubCategoryBuilder setExpanded(boolean expanded) { this.expanded = expanded; return this; }

    public SubCategoryBuilder setTooltip(Component... tooltip) { this.tooltip = tooltip; return this; }

    public AbstractConfigListEntry<Object> build() {
        AbstractConfigListEntry<Object> entry = new AbstractConfigListEntry<>(name, null, null, List.copyOf(this));
        entry.expanded = expanded;
        entry.tooltip = tooltip;
        return entry;
    }
}
