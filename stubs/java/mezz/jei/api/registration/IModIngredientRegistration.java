// Stand-in for JEI's IModIngredientRegistration: registers an ingredient type with its helper, renderer and codec.
package mezz.jei.api.registration;

import com.mojang.serialization.Codec;
import java.util.Collection;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;

public interface IModIngredientRegistration {
    <V> void register(IIngredientType<V> type, Collection<V> ingredients, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer, Codec<V> codec);
}
