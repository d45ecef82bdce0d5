// Stand-in for JEI's IIngredientType: a kind of ingredient (item stacks, or a mod's own).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default String getUid() { return getIngredientClass().getName(); }
}
