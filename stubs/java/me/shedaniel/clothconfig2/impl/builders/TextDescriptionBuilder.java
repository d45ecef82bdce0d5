// Stand-in for Cloth Config's TextDescriptionBuilder: a line of explanatory text in a tab.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder {
    private final Component text;

    public TextDescriptionBuilder(Component text) { this.text = text; }

    public AbstractConfigListEntry<Object> build() { return new AbstractConfigListEntry<>(text, null, null, null); }
}
