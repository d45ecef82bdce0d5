// Stand-in for JEI's IJeiRuntime: the running JEI: search filter, recipe and ingredient managers.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IIngredientFilter getIngredientFilter();

    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();
}
