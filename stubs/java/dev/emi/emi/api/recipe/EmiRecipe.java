// Stand-in for EMI's EmiRecipe: a recipe: category, id, inputs, outputs, size and widgets.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.widget.WidgetHolder;

public interface EmiRecipe {

    int getDisplayWidth();

    int getDisplayHeight();

    void addWidgets(WidgetHolder widgets);

    default boolean supportsRecipeTree() { return true; }

    default boolean hideCraftable() { return false; }
}
