/*
 * Shows one Pokemon evolving into another through items as a JEI recipe category. setRecipe
 * registers both Pokemon as hidden input and output ingredients so JEI lookups reach the recipe.
 * It adds a visible item slot only when at least one item id resolves. draw paints two panels,
 * renders both models facing each other through JeiPokemonModelRenderer, labels them and prints a
 * condition count. getTooltip hit-tests the same rectangles to pick the left model, the right
 * model or the condition strip.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EvolutionItemsCategory implements IRecipeCategory<JeiCatalogData.EvolutionItemRecipe> {

    private static final int WIDTH = 184;
    private static final int HEIGHT = 136;
    /**
     * Model viewports, shared by draw and getTooltip so that hovering a drawn model gives its
     * tooltip; changing one without the other misaligns them.
     */
    private static final int LEFT_MODEL_X = 4;
    private static final int RIGHT_MODEL_X = 108;
    private static final int MODEL_Y = 2;
    private static final int MODEL_WIDTH = 72;
    private static final int MODEL_HEIGHT = 70;

    private final IDrawable icon;
    private final IDrawable arrow;

    /**
     * The icon falls back to a fire charge when the cobblemon fire_stone id is not registered,
     * because stack returns an empty stack for unknown ids.
     */
    public EvolutionItemsCategory(IGuiHelper gui) {
        this.arrow = gui.getRecipeArrow();
        var fireStone = JeiRecipeUi.stack(
                ResourceLocation.fromNamespaceAndPath("cobblemon", "fire_stone"));
        this.icon = gui.createDrawableIngredient(
                VanillaTypes.ITEM_STACK,
                fireStone.isEmpty() ? new ItemStack(Items.FIRE_CHARGE) : fireStone
        );
    }

    @Override public RecipeType<JeiCatalogData.EvolutionItemRecipe> getRecipeType() { return CobblemonQoLJeiPlugin.EVOLUTION_ITEMS; }
    @Override public Component getTitle() { return Component.translatable("text.cobblemon_qol_suite.jei.evolution_items.title"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return this.icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, JeiCatalogData.EvolutionItemRecipe recipe, IFocusGroup focuses) {
        // Hidden ingredients let a focus on either Pokemon find this recipe without drawing a
        // slot; the models themselves are painted in draw.
        builder.addInvisibleIngredients(RecipeIngredientRole.INPUT)
                .addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(recipe.from()));
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT)
                .addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(recipe.to()));

        List<ItemStack> stacks = JeiRecipeUi.stacks(recipe.itemIds());
        // When none of the item ids resolve, the recipe keeps its Pokemon ingredients and is still
        // listed, just without an item slot.
        if (stacks.isEmpty()) {
            return;
        }

        // At x 83 the slot sits in the gap between the panels (x 2 to 78 and 106 to 182); JEI
        // cycles through the stacks, and hovering one lists every condition.
        builder.addSlot(RecipeIngredientRole.INPUT, 83, 50)
                .addIngredients(VanillaTypes.ITEM_STACK, stacks)
                .addRichTooltipCallback((slotView, tooltip) -> {
                    if (recipe.conditions().isEmpty()) {
                        tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.condition.none"));
                    } else {
                        tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.conditions"));
                        for (JeiCatalogData.ConditionLine line : recipe.conditions()) {
                            tooltip.add(JeiRecipeUi.condition(line));
                        }
                    }
                });
    }

    @Override
    public void draw(JeiCatalogData.EvolutionItemRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics, double mouseX, double mouseY) {
        // The panel fills use alpha 0x0D, so they are only faintly darkened; the one-pixel line at
        // y 109 separates the models from the condition strip.
        graphics.fill(2, 2, 78, 104, 0x0D000000);
        graphics.fill(106, 2, 182, 104, 0x0D000000);
        graphics.fill(4, 109, 180, 110, 0x223B4252);

        JeiPokemonModelRenderer.drawPokemon(
                graphics, recipe.from(), LEFT_MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT,
                JeiPokemonModelRenderer.RenderContext.EVOLUTION, 35f
        );
        // The opposite yaw of the left model makes the two models turn toward each other across
        // the arrow.
        JeiPokemonModelRenderer.drawPokemon(
                graphics, recipe.to(), RIGHT_MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT,
                JeiPokemonModelRenderer.RenderContext.EVOLUTION, -35f
        );

        this.arrow.draw(graphics, 80, 24);
        JeiRecipeUi.drawPokemonLabel(graphics, recipe.from(), 3, 80, 76);
        JeiRecipeUi.drawPokemonLabel(graphics, recipe.to(), 105, 80, 76);
        // Only a count is drawn here; the full list comes from getTooltip when the strip under it
        // is hovered.
        if (!recipe.conditions().isEmpty()) {
            graphics.drawCenteredString(
                    Minecraft.getInstance().font,
                    Component.translatable("text.cobblemon_qol_suite.jei.conditions_short", recipe.conditions().size()),
                    92,
                    119,
                    JeiRecipeUi.TEXT_COLOR
            );
        }
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, JeiCatalogData.EvolutionItemRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        if (JeiRecipeUi.isInside(mouseX, mouseY, LEFT_MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT)) {
            JeiRecipeUi.addPokemonTooltip(tooltip, recipe.from());
        } else if (JeiRecipeUi.isInside(mouseX, mouseY, RIGHT_MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT)) {
            JeiRecipeUi.addPokemonTooltip(tooltip, recipe.to());
        } else if (JeiRecipeUi.isInside(mouseX, mouseY, LEFT_MODEL_X, 111, WIDTH - 8, 20)) {
            if (recipe.conditions().isEmpty()) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.condition.none"));
            } else {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.conditions"));
                recipe.conditions().stream().map(JeiRecipeUi::condition).forEach(tooltip::add);
            }
        }
    }

    @Override public ResourceLocation getRegistryName(JeiCatalogData.EvolutionItemRecipe recipe) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "evolution_items/" + sanitize(recipe.stableKey()));
    }

    /**
     * For example, "cobblemon:Eevee>Vaporeon" becomes "cobblemon/eevee_vaporeon": it is
     * lowercased, its colon becomes a slash, and '>' is outside the allowed set, so it becomes
     * '_'.
     */
    private static String sanitize(String key) {
        return key.toLowerCase(Locale.ROOT).replace(':', '/').replaceAll("[^a-z0-9_/.-]", "_");
    }
}
