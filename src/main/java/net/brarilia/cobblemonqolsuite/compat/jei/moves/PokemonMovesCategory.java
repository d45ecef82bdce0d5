/*
 * Shows one page of a Pokémon's learnable moves for a single learn method as a JEI recipe.
 * setRecipe registers the Pokémon as a visible input slot and again as an invisible output, so the
 * page is listed both for the Pokémon's recipes and for its uses. draw paints a header with the
 * method label and page number, then column headings, then one row per move. The headings and the
 * rows share the same column constants, so they stay aligned.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.moves;

import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PokemonMovesCategory implements IRecipeCategory<PokemonMovesRecipe> {
    private static final int WIDTH = 188;
    private static final int HEIGHT = 154;
    /**
     * Column anchors shared by drawColumns and the row loop. POWER_RIGHT is a right edge rather
     * than a left edge, because that column is right-aligned.
     */
    private static final int LEVEL_X = 8;
    private static final int MOVE_X = 28;
    private static final int TYPE_X = 112;
    private static final int POWER_RIGHT = 180;
    private final IDrawable icon;
    /**
     * The enchanted book stack is turned into a drawable ingredient once and reused for every
     * recipe of this category.
     */
    public PokemonMovesCategory(IGuiHelper gui) { this.icon = gui.createDrawableIngredient((IIngredientType) VanillaTypes.ITEM_STACK, new ItemStack(Items.ENCHANTED_BOOK)); }
    @Override public RecipeType<PokemonMovesRecipe> getRecipeType() { return CobblemonQoLJeiPlugin.POKEMON_MOVES; }
    @Override public Component getTitle() { return Component.translatable("text.cobblemon_qol_suite.jei.moves.title"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }
    /**
     * The same ingredient goes into both roles, so a lookup on the Pokémon in either direction
     * finds this page.
     */
    @Override public void setRecipe(IRecipeLayoutBuilder builder, PokemonMovesRecipe recipe, IFocusGroup focuses) { builder.addSlot(RecipeIngredientRole.INPUT, 8, 8).addIngredient(JeiPokemonIngredientType.INSTANCE, recipe.pokemon()); builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addIngredient(JeiPokemonIngredientType.INSTANCE, recipe.pokemon()); }
    @Override public void draw(PokemonMovesRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // Translucent dark fill inset 2 pixels from each edge; the divider below is inset 8 pixels
        // and is 1 pixel tall (y 34 to 35).
        graphics.fill(2, 2, WIDTH - 2, HEIGHT - 2, 0x0D000000);
        // The method label is cut to 126 pixels. The page number is shown 1-based, so pageIndex 0
        // of pageCount 3 reads as page 1 of 3.
        graphics.drawString(font, fit(font, Component.translatable(methodKey(recipe.method())), 126), 32, 8, 0xFEFEFE, false);
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.page", recipe.pageIndex() + 1, recipe.pageCount()), 32, 20, 0xFEFEFE, false);
        graphics.fill(8, 34, WIDTH - 8, 35, 0x223B4252);
        drawColumns(graphics, font);
        // Rows start below the headings at y 39 and step 12 pixels. With the registry's eight
        // moves per page, the last row sits at 52 + 7 * 12 = 136, inside HEIGHT 154.
        int y = 52;
        for (PokemonMovesRecipe.MoveEntry move : recipe.moves()) {
            // Only level-up pages show a level. TM and egg entries carry level 0 from the
            // registry, so they show "-".
            String prefix = recipe.method() == PokemonMovesRecipe.Method.LEVEL_UP ? Integer.toString(move.level()) : "-";
            graphics.drawString(font, prefix, LEVEL_X, y, 0xFEFEFE, false);
            graphics.drawString(font, fit(font, Component.literal(move.name()), 80), MOVE_X, y, 0xFEFEFE, false);
            graphics.drawString(font, fit(font, Component.literal(move.type()), 42), TYPE_X, y, 0xFEFEFE, false);
            // A power of 0 or below is shown as "-".
            drawRightAligned(graphics, font, Component.literal(move.power() <= 0 ? "-" : Integer.toString(move.power())), POWER_RIGHT, y);
            y += 12;
        }
    }
    private static void drawColumns(GuiGraphics graphics, Font font) {
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.level"), LEVEL_X, 39, 0xFEFEFE, false);
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.move"), MOVE_X, 39, 0xFEFEFE, false);
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.type"), TYPE_X, 39, 0xFEFEFE, false);
        drawRightAligned(graphics, font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.power"), POWER_RIGHT, 39);
    }
    /**
     * Subtracting the text width from the right edge makes the text end exactly at that x.
     */
    private static void drawRightAligned(GuiGraphics graphics, Font font, Component text, int right, int y) { graphics.drawString(font, text, right - font.width(text), y, 0xFEFEFE, false); }
    @Override public ResourceLocation getRegistryName(PokemonMovesRecipe recipe) {
        // The key is lowercased, ':' becomes '/', and any other character outside [a-z0-9_/.-]
        // becomes '_'. For example, "Ab:Cd|level|page_2" becomes "ab/cd_level_page_2".
        return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_moves/" + recipe.stableKey().toLowerCase(Locale.ROOT).replace(':', '/').replaceAll("[^a-z0-9_/.-]", "_"));
    }
    private static String methodKey(PokemonMovesRecipe.Method method) {
        return switch (method) { case LEVEL_UP -> "text.cobblemon_qol_suite.jei.moves.level"; case TM -> "text.cobblemon_qol_suite.jei.moves.tm"; case EGG -> "text.cobblemon_qol_suite.jei.moves.egg"; };
    }
    /**
     * Text that fits is returned unchanged. Otherwise the plain string is cut to the width minus
     * the width of "..." and the ellipsis is appended, which drops any styling. Math.max keeps the
     * cut width at zero or above when width is narrower than "...".
     */
    private static Component fit(Font font, Component component, int width) {
        if (font.width(component) <= width) return component;
        return Component.literal(font.plainSubstrByWidth(component.getString(), Math.max(0, width - font.width("..."))) + "...");
    }
}
