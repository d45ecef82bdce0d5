// Stand-in for JEI's IIngredientHelper: names, ids and copies of one ingredient type's values.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    String getUniqueId(V ingredient, UidContext context);

    default Object getUid(V ingredient, UidContext context) { return getUniqueId(ingredient, context); }

    default Object getGroupingUid(V ingredient) { return getUid(ingredient, UidContext.Ingredient); }

    ResourceLocation getResourceLocation(V ingredient);

    default ItemStack getCheatItemStack(V ingredient) { return ItemStack.EMPTY; }

    V copyIngredient(V ingredient);

    default V normalizeIngredient(V ingredient) { return copyIngredient(ingredient); }

    default boolean isValidIngredient(V ingredient) { return true; }

    String getErrorInfo(V ingredient);
}
