// Stand-in for EMI's EmiRecipe: a recipe a plugin registers, with its category, stacks, size, widgets and recipe-tree flags.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import java.util.List;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    int getDisplayWidth();

    int getDisplayHeight();

    void addWidgets(WidgetHolder widgets);

    default boolean supportsRecipeTree() { return true; }

    default boolean hideCraftable() { return false; }
}
