/*
 * Renders one spawn entry of a Pokémon as a JEI recipe page: the model, a name and form label, a
 * spawn counter, the spawn condition lines, a biome header and a paged biome list. setRecipe
 * registers the Pokémon as an invisible ingredient, while draw paints the fixed parts each frame.
 * A BiomePagesWidget built per recipe in createRecipeExtras holds the biome page index, draws the
 * arrows and the list, and turns clicks into page changes. getTooltip chooses its content by the
 * first of three screen regions that contains the mouse.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PokemonSpawnsCategory implements IRecipeCategory<JeiCatalogData.SpawnInfoRecipe> {
    private static final int WIDTH = 188;
    private static final int HEIGHT = 238;
    private static final int MODEL_X = 51;
    /**
     * Negative, so the model box starts 37 pixels above the category's top edge and ends at y 33.
     */
    private static final int MODEL_Y = -37;
    private static final int MODEL_WIDTH = 86;
    private static final int MODEL_HEIGHT = 70;
    private static final int LABEL_Y = 57;
    private static final int STANDARD_LABEL_Y = 68;
    private static final int SPAWN_PAGE_Y = 79;
    private static final int BIOME_PAGE_Y = 90;
    private static final int DIVIDER_Y = 101;
    private static final int INFO_Y = 107;
    /**
     * The condition loop starts no new row once y passes this. With 10-pixel rows from 107, rows
     * at 107, 117, 127, 137, 147 and 157 are drawn, and at 167 the loop stops, so at most six
     * conditions are shown.
     */
    private static final int INFO_BOTTOM_Y = 162;
    private static final int BIOME_DIVIDER_Y = 166;
    private static final int BIOME_TITLE_Y = 172;
    private static final int BIOME_LIST_Y = 184;
    private static final int TEXT_X = 8;
    private static final int TEXT_WIDTH = 172;

    private final IDrawable icon;

    public PokemonSpawnsCategory(IGuiHelper gui) {
        ItemStack iconStack = JeiRecipeUi.stack(ResourceLocation.fromNamespaceAndPath("cobblemon", "poke_ball"));
        // When the poke_ball lookup yields an empty stack, a compass is used so the category icon
        // is never an empty stack.
        this.icon = gui.createDrawableIngredient((IIngredientType) VanillaTypes.ITEM_STACK, iconStack.isEmpty() ? new ItemStack(Items.COMPASS) : iconStack);
    }

    @Override public RecipeType<JeiCatalogData.SpawnInfoRecipe> getRecipeType() { return CobblemonQoLJeiPlugin.POKEMON_SPAWNS; }
    @Override public Component getTitle() { return Component.translatable("text.cobblemon_qol_suite.jei.pokemon_spawns.title"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return this.icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, JeiCatalogData.SpawnInfoRecipe recipe, IFocusGroup focuses) {
        // The same Pokémon is added as both input and output, so a JEI lookup of either kind on
        // that Pokémon lists this spawn page.
        builder.addInvisibleIngredients(RecipeIngredientRole.INPUT).addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(recipe.pokemon()));
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addIngredient(JeiPokemonIngredientType.INSTANCE, JeiPokemonIngredient.from(recipe.pokemon()));
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, JeiCatalogData.SpawnInfoRecipe recipe, IFocusGroup focuses) {
        // A new widget is made for each call, so each displayed recipe keeps its own biome page
        // index. It is added as a widget for drawing and tooltips and as a listener so it receives
        // clicks.
        BiomePagesWidget widget = new BiomePagesWidget(recipe);
        builder.addWidget(widget);
        builder.addGuiEventListener(widget);
    }

    @Override
    public void draw(JeiCatalogData.SpawnInfoRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // Low-alpha black backdrop inset two pixels from every edge.
        guiGraphics.fill(2, 2, WIDTH - 2, HEIGHT - 2, 0x0D000000);
        guiGraphics.fill(8, DIVIDER_Y, WIDTH - TEXT_X, DIVIDER_Y + 1, 0x223B4252);
        Font font = Minecraft.getInstance().font;
        JeiPokemonModelRenderer.drawPokemon(guiGraphics, recipe.pokemon(), MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT, JeiPokemonModelRenderer.RenderContext.OVERVIEW, 20.0F);
        drawSpawnPokemonLabel(guiGraphics, font, recipe.pokemon());
        // spawnIndex is zero-based and is shown one-based, for example index 0 of 3 reads as 1 of
        // 3.
        guiGraphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.jei.spawn.page", recipe.spawnIndex() + 1, recipe.spawnCount()), WIDTH / 2, SPAWN_PAGE_Y, 0xFEFEFE);

        int y = INFO_Y;
        for (JeiCatalogData.ConditionLine line : recipe.lines()) {
            if (y > INFO_BOTTOM_Y) break;
            // maxLines is 1 here, so wrap returns one row, cut with an ellipsis when too wide, and
            // each condition advances y by exactly 10.
            y = drawLine(guiGraphics, font, JeiRecipeUi.condition(line), y, 1);
        }

        guiGraphics.fill(8, BIOME_DIVIDER_Y, WIDTH - TEXT_X, BIOME_DIVIDER_Y + 1, 0x223B4252);
        // A total of zero or less is shown as the any-biome title instead of a count.
        Component biomeTitle = recipe.totalBiomeCount() <= 0
            ? Component.translatable("text.cobblemon_qol_suite.jei.spawn.any_biome")
            : Component.translatable("text.cobblemon_qol_suite.jei.spawn.biomes", recipe.totalBiomeCount());
        guiGraphics.drawString(font, biomeTitle, 8, BIOME_TITLE_Y, 0xFEFEFE, false);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, JeiCatalogData.SpawnInfoRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // The regions are checked in order and each match returns. The info region runs from
        // INFO_Y to the bottom edge, so it also covers the biome area, where the widget adds its
        // own tooltip.
        if (JeiRecipeUi.isInside(mouseX, mouseY, MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT)) {
            JeiRecipeUi.addPokemonTooltip(tooltip, recipe.pokemon());
            return;
        }
        // A 12-pixel band from y 77 to 88 around the spawn counter text.
        if (JeiRecipeUi.isInside(mouseX, mouseY, TEXT_X, SPAWN_PAGE_Y - 2, TEXT_WIDTH, 12)) {
            tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.spawn.list", recipe.spawnCount()));
            for (String summary : recipe.spawnSummaries()) tooltip.add(Component.literal(summary));
            return;
        }
        if (JeiRecipeUi.isInside(mouseX, mouseY, TEXT_X, INFO_Y, TEXT_WIDTH, HEIGHT - INFO_Y)) {
            tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.spawn.current", recipe.spawnIndex() + 1, recipe.spawnCount()));
            for (JeiCatalogData.ConditionLine line : recipe.lines()) tooltip.add(JeiRecipeUi.condition(line));
        }
    }

    @Override public ResourceLocation getRegistryName(JeiCatalogData.SpawnInfoRecipe recipe) {
        // For example a stable key "cobblemon:Pikachu|0" becomes the path
        // pokemon_spawns/cobblemon/pikachu/0.
        return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_spawns/" + sanitize(recipe.stableKey()));
    }

    /**
     * Draws each wrapped row 10 pixels below the last and returns the y just below the final row,
     * so calls can be chained.
     */
    private static int drawLine(GuiGraphics graphics, Font font, Component component, int y, int maxLines) {
        for (Component line : wrap(font, component, TEXT_WIDTH, maxLines)) {
            graphics.drawString(font, line, TEXT_X, y, 0xFEFEFE, false);
            y += 10;
        }
        return y;
    }

    private static void drawSpawnPokemonLabel(GuiGraphics graphics, Font font, JeiCatalogData.PokemonRef pokemon) {
        Component form = JeiRecipeUi.formLine(pokemon);
        // With no form text, the name sits alone at STANDARD_LABEL_Y. Otherwise the name moves up
        // to LABEL_Y and the form takes STANDARD_LABEL_Y.
        if (form.getString().isEmpty()) {
            graphics.drawCenteredString(font, fit(font, JeiRecipeUi.pokemonName(pokemon), TEXT_WIDTH), WIDTH / 2, STANDARD_LABEL_Y, 0xFEFEFE);
            return;
        }
        graphics.drawCenteredString(font, fit(font, JeiRecipeUi.pokemonName(pokemon), TEXT_WIDTH), WIDTH / 2, LABEL_Y, 0xFEFEFE);
        graphics.drawCenteredString(font, fit(font, form, TEXT_WIDTH), WIDTH / 2, STANDARD_LABEL_Y, 0xFEFEFE);
    }
    private static void drawBiomes(GuiGraphics graphics, Font font, List<String> biomes, int y) {
        if (biomes.isEmpty()) return;
        // At most six entries are drawn in 9-pixel rows, so the last row starts at y 229, inside
        // the 238-pixel height.
        for (int index = 0; index < biomes.size() && index < 6; index++) {
            String line = biomes.get(index);
            // A two-space prefix marks a nested entry: it is drawn indented 8 pixels with its
            // leading whitespace stripped.
            int x = line.startsWith("  ") ? TEXT_X + 8 : TEXT_X;
            graphics.drawString(font, Component.literal(line.stripLeading()), x, y + index * 9, 0xFEFEFE, false);
        }
    }

    private static Component fit(Font font, Component component, int width) {
        // If the text is too wide, it is cut to the width left after "..." and the ellipsis is
        // appended. The result is rebuilt from plain text, so the original styling is lost.
        if (font.width(component) <= width) return component;
        int textWidth = Math.max(0, width - font.width("..."));
        return Component.literal(font.plainSubstrByWidth(component.getString(), textWidth) + "...");
    }

    private static List<Component> wrap(Font font, Component component, int width, int maxLines) {
        String text = component.getString();
        // Text that already fits, or a limit of one line, yields a single fitted line.
        if (font.width(text) <= width || maxLines <= 1) return List.of(fit(font, component, width));

        List<Component> lines = new ArrayList<>();
        String remaining = text;
        while (!remaining.isBlank() && lines.size() < maxLines) {
            if (font.width(remaining) <= width) {
                lines.add(Component.literal(remaining));
                break;
            }

            // cut is how many characters fit in width. The last space at or before index cut-1 is
            // the preferred break.
            int cut = font.plainSubstrByWidth(remaining, width).length();
            int space = remaining.lastIndexOf(' ', Math.max(0, cut - 1));
            // No usable space (none, or only at index 0) forces a hard break at cut characters,
            // splitting the word.
            if (space <= 0) {
                lines.add(Component.literal(font.plainSubstrByWidth(remaining, width)));
                remaining = remaining.substring(Math.min(remaining.length(), cut)).trim();
            } else {
                lines.add(Component.literal(remaining.substring(0, space).trim()));
                remaining = remaining.substring(space + 1).trim();
            }
        }
        // Text still left after maxLines rows is joined onto the last row, which is then shortened
        // with an ellipsis.
        if (!remaining.isBlank() && !lines.isEmpty()) {
            lines.set(lines.size() - 1, fit(font, Component.literal(lines.getLast().getString() + " " + remaining), width));
        }
        return lines;
    }

    /**
     * Lower-cases the key, maps ':' and '|' to '/', and replaces any other character outside a-z,
     * 0-9, '_', '/', '.' and '-' with '_'; "Mr. Mime" becomes "mr._mime".
     */
    private static String sanitize(String key) { return key.toLowerCase(Locale.ROOT).replace(':', '/').replace('|', '/').replaceAll("[^a-z0-9_/.-]", "_"); }

    /**
     * Covers the whole category at origin 0,0, so the coordinates used in drawing and hit tests
     * match those of the outer category.
     */
    private static final class BiomePagesWidget implements IRecipeWidget, IJeiGuiEventListener {
        private static final int BUTTON_WIDTH = 14;
        private static final int BUTTON_HEIGHT = 12;
        private static final int PREVIOUS_X = TEXT_X;
        /**
         * 188 - 8 - 14 = 166, so the next arrow is right-aligned with the text margin.
         */
        private static final int NEXT_X = WIDTH - TEXT_X - BUTTON_WIDTH;

        private final JeiCatalogData.SpawnInfoRecipe recipe;
        /**
         * Starts at 0. Clicks only move it within 0 to biomePageCount - 1, which the arrow checks
         * enforce.
         */
        private int pageIndex;

        private BiomePagesWidget(JeiCatalogData.SpawnInfoRecipe recipe) {
            this.recipe = recipe;
        }

        @Override public ScreenPosition getPosition() { return new ScreenPosition(0, 0); }
        @Override public ScreenRectangle getArea() { return new ScreenRectangle(0, 0, WIDTH, HEIGHT); }

        @Override
        public void drawWidget(GuiGraphics graphics, double mouseX, double mouseY) {
            Font font = Minecraft.getInstance().font;
            int pageCount = recipe.biomePageCount();
            // Arrows and the page label appear only with two or more pages. A single page shows
            // just the list.
            if (pageCount > 1) {
                guiArrow(graphics, font, "<", PREVIOUS_X, mouseX, mouseY, pageIndex > 0);
                guiArrow(graphics, font, ">", NEXT_X, mouseX, mouseY, pageIndex + 1 < pageCount);
                graphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.jei.spawn.biome_page", pageIndex + 1, pageCount), WIDTH / 2, BIOME_PAGE_Y, 0xFEFEFE);
            }
            drawBiomes(graphics, font, recipe.biomePage(pageIndex), BIOME_LIST_Y);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button acts. Returning false leaves other clicks to other handlers.
            if (button != 0 || recipe.biomePageCount() <= 1) return false;
            // The same band the arrows are drawn and highlighted in, y from 88 up to but not
            // including 102.
            if (mouseY < BIOME_PAGE_Y - 2 || mouseY >= BIOME_PAGE_Y + 12) return false;
            if (mouseX >= PREVIOUS_X && mouseX < PREVIOUS_X + BUTTON_WIDTH && pageIndex > 0) {
                pageIndex--;
                return true;
            }
            if (mouseX >= NEXT_X && mouseX < NEXT_X + BUTTON_WIDTH && pageIndex + 1 < recipe.biomePageCount()) {
                pageIndex++;
                return true;
            }
            return false;
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
            boolean onPageControls = mouseY >= BIOME_PAGE_Y - 2 && mouseY < BIOME_PAGE_Y + 12;
            // Anything at or below the lower divider (y 166) counts as the biome list area.
            boolean onBiomeList = mouseY >= BIOME_DIVIDER_Y;
            if (!onPageControls && !onBiomeList) return;
            List<String> page = recipe.biomePage(pageIndex);
            if (page.isEmpty()) return;
            if (recipe.biomePageCount() > 1) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.spawn.biome_page", pageIndex + 1, recipe.biomePageCount()));
            }
            page.forEach(biome -> tooltip.add(Component.literal(biome)));
        }

        private static void guiArrow(GuiGraphics graphics, Font font, String arrow, int x, double mouseX, double mouseY, boolean active) {
            // Grey when the arrow cannot move further, brighter white when it is active and
            // hovered, near-white otherwise.
            int color = !active ? 0xFF777777 : (mouseX >= x && mouseX < x + BUTTON_WIDTH && mouseY >= BIOME_PAGE_Y - 2 && mouseY < BIOME_PAGE_Y + 12) ? 0xFFFFFFFF : 0xFEFEFE;
            graphics.drawCenteredString(font, Component.literal(arrow), x + BUTTON_WIDTH / 2, BIOME_PAGE_Y, color);
        }
    }
}
