// Stand-in for EMI's EmiHost: EMI's runtime; keeps the categories and recipes plugins register.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import java.util.ArrayList;
import java.util.List;

public final class EmiHost implements EmiRegistry {
    public static final EmiHost INSTANCE = new EmiHost();
    public final List<EmiPlugin> plugins = new ArrayList<>();
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    boolean loaded;

    /** Host entry (and reload): clears what was registered and runs every plugin's register again. */
    public void load(List<EmiPlugin> loadedPlugins) {
        if (plugins != loadedPlugins) { plugins.clear(); plugins.addAll(loadedPlugins); }
        categories.clear();
        recipes.clear();
        plugins.forEach(p -> p.register(this));
        loaded = true;
    }

    /** On leaving a world: what was registered is dropped until the next load. */
    public void unload() { categories.clear(); recipes.clear(); loaded = false; }

    public void addCategory(EmiRecipeCategory category) { categories.add(category); }

    public void addRecipe(EmiRecipe recipe) { recipes.add(recipe); }
}
