// Stand-in for JEI's JeiHost: JEI's runtime; runs the plugins' registration phases and keeps what they register and the search text.
package mezz.jei.library;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class JeiHost implements IJeiRuntime, IRecipeManager, IIngredientManager, IIngredientFilter, IModIngredientRegistration,
        IRecipeCategoryRegistration, IRecipeRegistration, IRecipeTransferRegistration, IJeiHelpers, IGuiHelper {
    public record IngredientInfo<V>(IIngredientHelper<V> helper, IIngredientRenderer<V> renderer, Codec<V> codec, List<V> values) {}

    private record Drawable(int getWidth, int getHeight, Object ingredient) implements IDrawable {
        public void draw(GuiGraphics g, int x, int y) {
            if (ingredient instanceof ItemStack stack) g.renderItem(stack, x, y);
            else g.fill(x, y, x + getWidth, y + getHeight, 0xFF8B8B8B);
        }
    }

    public final Map<IIngredientType<?>, IngredientInfo<?>> ingredients = new LinkedHashMap<>();
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, Set<Object>> recipes = new LinkedHashMap<>(), hidden = new HashMap<>();
    private final List<IModPlugin> plugins = new ArrayList<>();
    private String filterText = "";

    /** Host entry: each plugin's phases in JEI's order, then the runtime becomes available to them. */
    public void load(List<IModPlugin> loaded) {
        plugins.addAll(loaded);
        plugins.forEach(p -> p.registerIngredients(this));
        plugins.forEach(p -> p.registerCategories(this));
        plugins.forEach(p -> p.registerRecipes(this));
        plugins.forEach(p -> p.registerRecipeTransferHandlers(this));
        plugins.forEach(p -> p.onRuntimeAvailable(this));
    }

    public void unload() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
        plugins.clear();
    }

    public void setFilterText(String text) { filterText = text == null ? "" : text; }

    @SuppressWarnings("unchecked")
    public <T> List<T> getVisibleRecipes(RecipeType<T> type) {
        Set<Object> hide = hidden.getOrDefault(type, Set.of());
        return (List<T>) recipes.getOrDefault(type, Set.of()).stream().filter(r -> !hide.contains(r)).toList();
    }

    @SuppressWarnings("unchecked")
    public <V> IngredientInfo<V> info(IIngredientType<V> type) {
        IngredientInfo<V> info = (IngredientInfo<V>) ingredients.get(type);
        if (info == null) throw new IllegalArgumentException("Ingredient type not registered: " + type.getUid());
        return info;
    }

    public IIngredientFilter getIngredientFilter() { return this; }

    public IRecipeManager getRecipeManager() { return this; }

    public IIngredientManager getIngredientManager() { return this; }

    public String getFilterText() { return filterText; }

    public <T> void addRecipes(RecipeType<T> type, List<T> list) { recipes.computeIfAbsent(type, t -> new LinkedHashSet<>()).addAll(list); }

    public <T> void hideRecipes(RecipeType<T> type, Collection<T> list) { hidden.computeIfAbsent(type, t -> new LinkedHashSet<>()).addAll(list); }

    public <T> void unhideRecipes(RecipeType<T> type, Collection<T> list) { hidden.getOrDefault(type, new LinkedHashSet<>()).removeAll(list); }

    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> list) { info(type).values().addAll(list); }

    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> list) { info(type).values().removeAll(list); }

    public <V> void register(IIngredientType<V> type, Collection<V> list, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer, Codec<V> codec) {
        ingredients.put(type, new IngredientInfo<>(helper, renderer, codec, new ArrayList<>(list)));
    }

    public IJeiHelpers getJeiHelpers() { return this; }

    public void addRecipeCategories(IRecipeCategory<?>... added) { categories.addAll(Arrays.asList(added)); }

    public IGuiHelper getGuiHelper() { return this; }

    /**
     * Only an ItemStack is really drawn, through renderItem; any other ingredient shows as a grey
     * 16 by 16 box, whereas JEI draws it with the renderer registered for its type.
     */
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) { return new Drawable(16, 16, ingredient); }

    /**
     * A plain grey box stands in here for the arrow picture JEI draws.
     */
    public IDrawable getRecipeArrow() { return new Drawable(24, 17, null); }
}
