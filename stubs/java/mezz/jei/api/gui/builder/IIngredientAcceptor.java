// Stand-in for JEI's IIngredientAcceptor: takes the ingredients shown in a slot.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    <I> THIS addIngredient(IIngredientType<I> type, I ingredient);

    <I> THIS addIngredients(IIngredientType<I> type, List<I> ingredients);
}
