// Stand-in for JEI's IIngredientFilter: the ingredient list's search text.
package mezz.jei.api.runtime;

public interface IIngredientFilter {
    String getFilterText();
}
