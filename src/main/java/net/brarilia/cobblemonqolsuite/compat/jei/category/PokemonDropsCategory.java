/*
 * JEI category that shows one Pokémon's drops as a large model with a label, count and page lines,
 * and a grid of output slots below. `setRecipe` registers the Pokémon as a hidden input and each
 * resolvable drop as an output slot with a quantity and chance tooltip. `draw` paints the static
 * header and labels, and `getTooltip` adds the Pokémon tooltip only over the model rectangle that
 * `draw` uses.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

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
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData.DropStack;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData.PokemonDropsRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PokemonDropsCategory implements IRecipeCategory<PokemonDropsRecipe> {
	private static final int WIDTH = 176;
	private static final int HEIGHT = 172;
	/**
	 * Drop slots fill rows of six: slot i sits at x 28 + (i % 6) * 20 and y 88 + (i / 6) * 20.
	 */
	private static final int DROP_COLUMNS = 6;
	private static final int MODEL_X = 6;
	/**
	 * The model rectangle starts above the category's top edge; `getTooltip` tests the same
	 * rectangle.
	 */
	private static final int MODEL_Y = -17;
	private static final int MODEL_WIDTH = 66;
	private static final int MODEL_HEIGHT = 66;

	private final IDrawable icon;

	public PokemonDropsCategory(IGuiHelper gui) {
		ItemStack iconStack = JeiRecipeUi.stack(ResourceLocation.fromNamespaceAndPath("cobblemon", "poke_ball"));
		this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, iconStack.isEmpty() ? new ItemStack(Items.PAPER) : iconStack);
	}

	@Override
	public RecipeType<PokemonDropsRecipe> getRecipeType() {
		return CobblemonQoLJeiPlugin.POKEMON_DROPS;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("text.cobblemon_qol_suite.jei.pokemon_drops.title");
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	@Override
	public IDrawable getIcon() {
		return this.icon;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, PokemonDropsRecipe recipe, IFocusGroup focuses) {
		// The Pokémon is a hidden input, so looking up that Pokémon ingredient reaches its drop
		// pages.
		builder.addInvisibleIngredients(RecipeIngredientRole.INPUT)
				.addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(recipe.pokemon()));

		int x = 28;
		int y = 88;
		for (int index = 0; index < recipe.drops().size(); index++) {
			DropStack drop = recipe.drops().get(index);
			ItemStack stack = JeiRecipeUi.stack(drop.itemId());
			if (stack.isEmpty()) {
				// Unresolvable items are skipped, but `index` still advances, so their grid cell
				// stays empty. For example, index 7 would sit at column 1, row 1, which is (48,
				// 108).
				continue;
			}
			builder.addSlot(RecipeIngredientRole.OUTPUT, x + (index % DROP_COLUMNS) * 20, y + (index / DROP_COLUMNS) * 20)
					.addIngredient(VanillaTypes.ITEM_STACK, stack)
					.addRichTooltipCallback((slotView, tooltip) -> {
						tooltip.add(JeiRecipeUi.quantity(drop));
						tooltip.add(JeiRecipeUi.chance(drop));
						if (drop.maxQuantity() > 1) {
							tooltip.add(JeiRecipeUi.multipleDropHint(drop));
						}
					});
		}
	}

	@Override
	public void draw(PokemonDropsRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
		// Header panel and divider; the "outputs" label at y 77 sits between the divider at 74 and
		// the first slot row at 88.
		guiGraphics.fill(2, 2, 174, 70, 0x0D00_0000);
		guiGraphics.fill(4, 74, 172, 75, 0x223B_4252);
		JeiPokemonModelRenderer.drawPokemon(guiGraphics, recipe.pokemon(), MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT,
				JeiPokemonModelRenderer.RenderContext.DROPS, 35.0f);
		JeiRecipeUi.drawPokemonLabel(guiGraphics, recipe.pokemon(), 76, 9, 94);
		guiGraphics.drawString(Minecraft.getInstance().font, Component.translatable("text.cobblemon_qol_suite.jei.drop_count", recipe.totalDropCount()),
				78, 39, 0xFE_FEFE, false);
		// The page number is shown starting from 1, as in the drop-sources category.
		guiGraphics.drawString(Minecraft.getInstance().font, Component.translatable("text.cobblemon_qol_suite.jei.page", recipe.pageIndex() + 1, recipe.pageCount()),
				78, 53, 0xFE_FEFE, false);
		guiGraphics.drawString(Minecraft.getInstance().font, Component.translatable("text.cobblemon_qol_suite.jei.outputs"), 8, 77, 0xFE_FEFE, false);
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltip, PokemonDropsRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
		if (JeiRecipeUi.isInside(mouseX, mouseY, MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT)) {
			JeiRecipeUi.addPokemonTooltip(tooltip, recipe.pokemon());
		}
	}

	@Override
	public ResourceLocation getRegistryName(PokemonDropsRecipe recipe) {
		return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_drops/" + sanitize(recipe.stableKey()));
	}

	private static String sanitize(String key) {
		// Unlike the drop-sources `sanitize`, '|' is not mapped to '/'; it falls into the
		// catch-all and becomes '_'.
		return key.toLowerCase(Locale.ROOT).replace(':', '/').replaceAll("[^a-z0-9_/.-]", "_");
	}
}
