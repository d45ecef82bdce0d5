// Stand-in for Cloth Config's TextFieldBuilder: a free text field.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class TextFieldBuilder extends FieldBuilder<String, TextFieldBuilder> {
    public TextFieldBuilder(Component name, String value) { super(name, value); }

    protected void configure(AbstractConfigListEntry<String> entry) { entry.parser = s -> s; }
}
