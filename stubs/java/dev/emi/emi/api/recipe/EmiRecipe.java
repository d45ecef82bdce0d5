// Stand-in for EMI's EmiRecipe: a recipe a plugin registers, with its widgets and recipe-tree flags.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.widget.WidgetHolder;

public interface EmiRecipe {
    void addWidgets(WidgetHolder widgets);

    default boolean supportsRecipeTree() { return true; }

    default boolean hideCraftable() { return false; }
}
