// Stand-in for Cloth Config's ConfigBuilder: collects tabs and options, then builds the config screen.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private Screen parent;
    private Component title = Component.translatable("text.cloth-config.config");
    private Runnable savingRunnable = () -> {};
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    /**
     * These flags are only stored, and this stub's screen ignores them; Cloth Config's screen uses
     * them for its background, tab bar and quit confirmation.
     */
    public boolean confirmSave = true, transparentBackground, alwaysShowTabs;

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) { this.parent = parent; return this; }

    public ConfigBuilder setTitle(Component title) { this.title = title; return this; }

    public ConfigBuilder setSavingRunnable(Runnable runnable) { this.savingRunnable = runnable; return this; }

    public ConfigBuilder setDoesConfirmSave(boolean confirm) { this.confirmSave = confirm; return this; }

    public ConfigBuilder setTransparentBackground(boolean transparent) { this.transparentBackground = transparent; return this; }

    public ConfigBuilder setAlwaysShowTabs(boolean always) { this.alwaysShowTabs = always; return this; }

    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public ConfigCategory getOrCreateCategory(Component name) { return categories.computeIfAbsent(name.getString(), k -> new ConfigCategory(name)); }

    public Screen getParentScreen() { return parent; }

    public Component getTitle() { return title; }

    public Runnable getSavingRunnable() { return savingRunnable; }

    public List<ConfigCategory> getCategories() { return List.copyOf(categories.values()); }

    public Screen build() { return new ClothConfigScreen(this); }
}
