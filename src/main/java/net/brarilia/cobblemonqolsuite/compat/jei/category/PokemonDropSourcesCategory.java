/*
 * JEI category that shows, for one item, the Pokémon that drop it, one page of source rows at a
 * time. `setRecipe` registers the item as a visible output and also as an invisible input, and
 * each row's Pokémon as an invisible input. `draw` paints the header counts and the rows, and
 * `getTooltip` finds the hovered row using the same `SOURCES_Y` and `ROW_HEIGHT` geometry.
 * Changing a layout constant therefore moves the drawing and the hover areas together.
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
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData.DropSource;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData.DropSourceRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PokemonDropSourcesCategory implements IRecipeCategory<DropSourceRecipe> {
	private static final int WIDTH = 188;
	private static final int HEIGHT = 164;
	private static final int ITEM_SLOT_X = 84;
	private static final int ITEM_SLOT_Y = 8;
	/**
	 * Row i starts at y = 48 + 27 * i; four rows, the page size used by `PokemonDropSources`, end
	 * at y 156, inside `HEIGHT` 164.
	 */
	private static final int SOURCES_Y = 48;
	private static final int ROW_HEIGHT = 27;
	private static final int MODEL_X = 12;
	private static final int MODEL_SIZE = 28;
	private static final int TEXT_X = 44;
	private static final int NAME_WIDTH = 76;
	private static final int DETAILS_X = 124;
	private static final int DETAILS_WIDTH = 56;

	private final IDrawable icon;

	public PokemonDropSourcesCategory(IGuiHelper gui) {
		ItemStack iconStack = JeiRecipeUi.stack(ResourceLocation.fromNamespaceAndPath("minecraft", "string"));
		// If the string item resolves to an empty stack, paper is used so the icon always has an
		// item to show.
		this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, iconStack.isEmpty() ? new ItemStack(Items.PAPER) : iconStack);
	}

	@Override
	public RecipeType<DropSourceRecipe> getRecipeType() {
		return CobblemonQoLJeiPlugin.POKEMON_DROP_SOURCES;
	}

	@Override
	public Component getTitle() {
		return Component.translatable("text.cobblemon_qol_suite.jei.pokemon_drop_sources.title");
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
	public void setRecipe(IRecipeLayoutBuilder builder, DropSourceRecipe recipe, IFocusGroup focuses) {
		ItemStack item = JeiRecipeUi.stack(recipe.itemId());
		// An item id that resolves to an empty stack gets no slot, but the Pokémon inputs below
		// are still registered.
		if (!item.isEmpty()) {
			builder.addSlot(RecipeIngredientRole.OUTPUT, ITEM_SLOT_X, ITEM_SLOT_Y)
					.addIngredient(VanillaTypes.ITEM_STACK, item);
			// Registering the item as an invisible input as well means JEI's usage lookup on the
			// item also reaches this page, not only its recipe lookup.
			builder.addInvisibleIngredients(RecipeIngredientRole.INPUT)
					.addIngredient(VanillaTypes.ITEM_STACK, item);
		}

		for (DropSource source : recipe.sources()) {
			// Each row's Pokémon is a hidden input, so looking up a Pokémon ingredient lists the
			// items it drops.
			builder.addInvisibleIngredients(RecipeIngredientRole.INPUT)
					.addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(source.pokemon()));
		}
	}

	@Override
	public void draw(DropSourceRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
		Font font = Minecraft.getInstance().font;

		guiGraphics.fill(2, 2, 186, 162, 0x0D00_0000);
		guiGraphics.fill(8, 38, 180, 39, 0x223B_4252);
		// The full count label is used if it fits in 116 pixels; otherwise the short form is used.
		guiGraphics.drawString(font, firstThatFits(font, 116,
				Component.translatable("text.cobblemon_qol_suite.jei.drop_sources_count", recipe.totalSourceCount()),
				Component.translatable("text.cobblemon_qol_suite.jei.drop_sources_count_short", recipe.totalSourceCount())
		), 8, 29, 0xFE_FEFE, false);
		guiGraphics.drawString(font, firstThatFits(font, 54,
				Component.translatable("text.cobblemon_qol_suite.jei.page", recipe.pageIndex() + 1, recipe.pageCount()),
				Component.translatable("text.cobblemon_qol_suite.jei.page_short", recipe.pageIndex() + 1, recipe.pageCount())
		), 128, 29, 0xFE_FEFE, false);

		for (int index = 0; index < recipe.sources().size(); index++) {
			drawSource(guiGraphics, font, recipe.sources().get(index), SOURCES_Y + index * ROW_HEIGHT);
		}
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltip, DropSourceRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
		for (int index = 0; index < recipe.sources().size(); index++) {
			int y = SOURCES_Y + index * ROW_HEIGHT;
			// The model area (x 8, width 34) shows the Pokémon tooltip and the details column
			// shows quantity and chance. Returning after the first match means only one row adds
			// lines.
			if (JeiRecipeUi.isInside(mouseX, mouseY, 8, y, 34, ROW_HEIGHT)) {
				JeiRecipeUi.addPokemonTooltip(tooltip, recipe.sources().get(index).pokemon());
				return;
			}
			if (JeiRecipeUi.isInside(mouseX, mouseY, DETAILS_X, y, DETAILS_WIDTH, ROW_HEIGHT)) {
				tooltip.add(JeiRecipeUi.quantity(recipe.sources().get(index).drop()));
				tooltip.add(JeiRecipeUi.chance(recipe.sources().get(index).drop()));
				return;
			}
		}
	}

	@Override
	public ResourceLocation getRegistryName(DropSourceRecipe recipe) {
		// Drop-source keys are sanitized into a valid resource path under the
		// `pokemon_drop_sources/` prefix.
		return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_drop_sources/" + sanitize(recipe.stableKey()));
	}

	private static void drawSource(GuiGraphics graphics, Font font, DropSource source, int y) {
		// One-pixel separator along the bottom edge of the row.
		graphics.fill(8, y + ROW_HEIGHT - 1, 180, y + ROW_HEIGHT, 0x123B_4252);
		JeiPokemonModelRenderer.drawPokemon(graphics, source.pokemon(), MODEL_X, y + 16, MODEL_SIZE, MODEL_SIZE,
				JeiPokemonModelRenderer.RenderContext.DROP_SOURCE, 25.0f);

		Component form = JeiRecipeUi.formLine(source.pokemon());
		// With no form line the name sits lower, at y + 9; otherwise the name goes at y + 3 and
		// the form at y + 14.
		int nameY = form.getString().isEmpty() ? y + 9 : y + 3;
		graphics.drawString(font, fit(font, JeiRecipeUi.pokemonName(source.pokemon()), NAME_WIDTH), TEXT_X, nameY, 0xFE_FEFE, false);
		if (!form.getString().isEmpty()) {
			graphics.drawString(font, fit(font, form, NAME_WIDTH), TEXT_X, y + 14, 0xFE_FEFE, false);
		}

		// The details column shows the compact quantity and chance; `getTooltip` adds the full
		// versions on hover.
		graphics.drawString(font, fit(font, JeiRecipeUi.compactQuantity(source.drop()), DETAILS_WIDTH), DETAILS_X, y + 3, 0xFE_FEFE, false);
		graphics.drawString(font, fit(font, JeiRecipeUi.compactChance(source.drop()), DETAILS_WIDTH), DETAILS_X, y + 14, 0xFE_FEFE, false);
	}

	/**
	 * Returns the first candidate whose width is at most `width`, and falls back to the last
	 * candidate even if it overflows, so the shortest text should come last.
	 */
	private static Component firstThatFits(Font font, int width, Component... candidates) {
		for (Component candidate : candidates) {
			if (font.width(candidate) <= width) {
				return candidate;
			}
		}
		return candidates[candidates.length - 1];
	}

	private static Component fit(Font font, Component component, int width) {
		if (font.width(component) <= width) {
			return component;
		}
		// Room is kept for the ellipsis. If `width` is narrower than "...", `textWidth` is 0 and
		// only "..." is drawn. The result is a literal built from `getString`, so any styling of
		// the component is dropped.
		int textWidth = Math.max(0, width - font.width("..."));
		return Component.literal(font.plainSubstrByWidth(component.getString(), textWidth) + "...");
	}

	private static String sanitize(String key) {
		// Lower-cases the key, turns ':' and '|' into '/', and replaces any other character
		// outside [a-z0-9_/.-] with '_'. For example, "A:B|c d" becomes "a/b/c_d".
		return key.toLowerCase(Locale.ROOT).replace(':', '/').replace('|', '/').replaceAll("[^a-z0-9_/.-]", "_");
	}
}
