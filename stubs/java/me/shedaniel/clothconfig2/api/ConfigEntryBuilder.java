// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builder of each kind of entry.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.ColorFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringListBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public TextDescriptionBuilder startTextDescription(Component text) { return new TextDescriptionBuilder(text); }

    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) { return new BooleanToggleBuilder(name, value); }

    public IntFieldBuilder startIntField(Component name, int value) { return new IntFieldBuilder(name, value); }

    public DoubleFieldBuilder startDoubleField(Component name, double value) { return new DoubleFieldBuilder(name, value); }

    public StringFieldBuilder startStrField(Component name, String value) { return new StringFieldBuilder(name, value); }

    public TextFieldBuilder startTextField(Component name, String value) { return new TextFieldBuilder(name, value); }

    public StringListBuilder startStrList(Component name, List<String> value) { return new StringListBuilder(name, value); }

    public ColorFieldBuilder startColorField(Component name, int value) { return new ColorFieldBuilder(name, value); }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component name, Class<T> type, T value) { return new EnumSelectorBuilder<>(name, type, value); }

    public SubCategoryBuilder startSubCategory(Component name) { return new SubCategoryBuilder(name); }

    public SubCategoryBuilder startSubCategory(Component name, List<? extends AbstractConfigListEntry<?>> entries) {
        SubCategoryBuilder builder = new SubCategoryBuilder(name);
        builder.addAll(entries);
        return builder;
    }
}
