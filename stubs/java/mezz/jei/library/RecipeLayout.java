// Stand-in for JEI's RecipeLayout: one recipe laid out by its category (slots, widgets, listeners), drawn and clicked.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
    public final IRecipeCategory<T> category;
    public final T recipe;
    public final List<Slot> slots = new ArrayList<>();
    public final List<IRecipeWidget> widgets = new ArrayList<>();
    public final List<IJeiGuiEventListener> listeners = new ArrayList<>();

    public RecipeLayout(IRecipeCategory<T> category, T recipe) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(this, recipe, IFocusGroup.EMPTY);
    }

    public final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final boolean visible;
        public final List<Object> ingredients = new ArrayList<>();
        /**
         * These callbacks are stored but never called in this stub, so slot tooltips get no added
         * lines, unlike JEI, which runs them when a slot's tooltip is shown.
         */
        private final List<IRecipeSlotRichTooltipCallback> callbacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) { ingredients.add(ingredient); return this; }

        public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> type, List<I> list) { ingredients.addAll(list); return this; }

        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) { callbacks.add(callback); return this; }
    }

    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) { return add(new Slot(role, x, y, true)); }

    public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) { return add(new Slot(role, 0, 0, false)); }

    private Slot add(Slot slot) { slots.add(slot); return slot; }

    public void addWidget(IRecipeWidget widget) { widgets.add(widget); }

    public void addGuiEventListener(IJeiGuiEventListener listener) { listeners.add(listener); }

    public void draw(GuiGraphics g, double mouseX, double mouseY) {
        category.draw(recipe, this, g, mouseX, mouseY);
        for (Slot slot : slots) {
            // Only the first ingredient of a visible slot is drawn, and only if it is an
            // ItemStack, while JEI cycles through a slot's ingredients and draws other types with
            // their renderer.
            if (slot.visible && !slot.ingredients.isEmpty() && slot.ingredients.getFirst() instanceof ItemStack stack) g.renderItem(stack, slot.x, slot.y);
        }
        for (IRecipeWidget w : widgets) w.drawWidget(g, mouseX - w.getPosition().x(), mouseY - w.getPosition().y());
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (IJeiGuiEventListener l : listeners) {
            if (l.getArea().containsPoint((int) mouseX, (int) mouseY) && l.mouseClicked(mouseX - l.getArea().left(), mouseY - l.getArea().top(), button)) return true;
        }
        return false;
    }
}
