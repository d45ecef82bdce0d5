// Stand-in for Cloth Config's StringFieldBuilder: a one-line text field.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
    public StringFieldBuilder(Component name, String value) { super(name, value); }

    protected void configure(AbstractConfigListEntry<String> entry) { entry.parser = s -> s; }
}
