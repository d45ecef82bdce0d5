/*
 * Draws JEI's overview page for one Pokémon: the rendered model, a section header, one of four
 * text sections read from the resolved form data, and a bottom row of navigation slots. setRecipe
 * places the navigation slots and registers the Pokémon itself as a hidden input and output. draw
 * paints the background, then the model and text, then labels each navigation column using the
 * same column index as its slot. Text that would overflow is shortened with fit or broken over a
 * capped number of lines with wrap. Numbers are formatted for the game's selected language.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.overview;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.brarilia.cobblemonqolsuite.compat.jei.CobblemonQoLJeiPlugin;
import net.brarilia.cobblemonqolsuite.compat.jei.category.JeiPokemonModelRenderer;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PokemonOverviewCategory implements IRecipeCategory<PokemonOverviewRecipe> {
    private static final int WIDTH = 188;
    private static final int HEIGHT = 240;
    private static final int MODEL_X = 51;
    /**
     * The model box starts 26 pixels above the category's top edge and is 86 by 70 pixels; it is
     * centred horizontally, since 51 + 86 / 2 = 94 = WIDTH / 2.
     */
    private static final int MODEL_Y = -26;
    private static final int MODEL_WIDTH = 86;
    private static final int MODEL_HEIGHT = 70;
    private static final int TEXT_X = 8;
    /**
     * 188 - 2 * 8 = 172 pixels are available for every text line, title and type badge row.
     */
    private static final int TEXT_WIDTH = WIDTH - TEXT_X * 2;
    private static final int COLUMN_GAP = 6;
    /**
     * lineColumn uses two side-by-side columns of (172 - 6) / 2 = 83 pixels each, and the second
     * column starts at 8 + 83 + 6 = 97.
     */
    private static final int COLUMN_WIDTH = (TEXT_WIDTH - COLUMN_GAP) / 2;
    private static final int NAV_X = TEXT_X;
    /**
     * Four navigation columns of 43 pixels exactly span the 172-pixel text width, in the order
     * previous, forms, next, items.
     */
    private static final int NAV_COLUMN_WIDTH = 43;
    /**
     * Slots sit below the divider drawn at y 204, and their labels are drawn 9 pixels higher, at y
     * 207.
     */
    private static final int NAV_SLOT_Y = 216;
    private static final int PRIMARY_TEXT = 0xFEFEFE;
    private static final int SECONDARY_TEXT = 0xFEFEFE;
    private final IDrawable icon;

    public PokemonOverviewCategory(IGuiHelper gui) { this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Items.MAP)); }
    @Override public RecipeType<PokemonOverviewRecipe> getRecipeType() { return CobblemonQoLJeiPlugin.POKEMON_OVERVIEW; }
    @Override public Component getTitle() { return Component.translatable("text.cobblemon_qol_suite.jei.pokemon_overview.title"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, PokemonOverviewRecipe recipe, IFocusGroup focuses) {
        // Registering the Pokémon as a hidden input and output lets a JEI lookup of that Pokémon
        // in either direction reach this page without drawing a slot for it.
        builder.addInvisibleIngredients(RecipeIngredientRole.INPUT).addIngredient(JeiPokemonIngredientType.INSTANCE, recipe.pokemon());
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addIngredient(JeiPokemonIngredientType.INSTANCE, recipe.pokemon());

        // Each navigation slot is added only when its list is non-empty; previous is marked as
        // input, forms as catalyst and next as output.
        if (!recipe.navigation().previous().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.INPUT, navigationSlotX(0), NAV_SLOT_Y)
                    .addIngredients(JeiPokemonIngredientType.INSTANCE, recipe.navigation().previous());
        }
        if (!recipe.navigation().forms().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.CATALYST, navigationSlotX(1), NAV_SLOT_Y)
                    .addIngredients(JeiPokemonIngredientType.INSTANCE, recipe.navigation().forms());
        }
        if (!recipe.navigation().next().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, navigationSlotX(2), NAV_SLOT_Y)
                    .addIngredients(JeiPokemonIngredientType.INSTANCE, recipe.navigation().next());
        }
        // Evolution item ids that name no registered item become empty stacks and are dropped, so
        // the items column can have no slot even when the id list is non-empty.
        List<ItemStack> evolutionItems = recipe.navigation().evolutionItems().stream()
                .map(PokemonOverviewCategory::stack)
                .filter(stack -> !stack.isEmpty())
                .toList();
        if (!evolutionItems.isEmpty()) {
            builder.addSlot(RecipeIngredientRole.CATALYST, navigationSlotX(3), NAV_SLOT_Y)
                    .addIngredients(VanillaTypes.ITEM_STACK, evolutionItems);
        }
    }

    /**
     * The item registry answers an unknown id with air, which is mapped to ItemStack.EMPTY so the
     * caller can filter it out.
     */
    private static ItemStack stack(ResourceLocation id) {
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    @Override
    public void draw(PokemonOverviewRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The faint full-size background and the two dividers go first, at y 108 above the section
        // body and at y 204 above the navigation row, so the model, header and text are painted on
        // top of them.
        guiGraphics.fill(2, 2, WIDTH - 2, HEIGHT - 2, 0x0D000000);
        guiGraphics.fill(TEXT_X, 108, WIDTH - TEXT_X, 109, 0x223B4252);
        guiGraphics.fill(TEXT_X, 204, WIDTH - TEXT_X, 205, 0x223B4252);
        var font = Minecraft.getInstance().font;
        JeiPokemonModelRenderer.drawPokemon(guiGraphics, recipe.pokemon().toRef(), MODEL_X, MODEL_Y, MODEL_WIDTH, MODEL_HEIGHT, JeiPokemonModelRenderer.RenderContext.OVERVIEW, 25.0F);
        guiGraphics.drawCenteredString(font, Component.translatable(sectionKey(recipe.section())), WIDTH / 2, 98, PRIMARY_TEXT);
        // The section body needs the resolved FormData; if the ingredient cannot be resolved, one
        // "unavailable" line replaces the body, while the model, header and navigation labels are
        // still drawn.
        JeiPokemonIngredientResolver.resolve(recipe.pokemon()).ifPresentOrElse(resolved -> {
            switch (recipe.section()) {
                case PROFILE -> drawProfile(guiGraphics, font, recipe.pokemon(), resolved.form());
                case BIOLOGY -> drawBiology(guiGraphics, font, recipe.pokemon(), resolved.form());
                case STATS -> drawStats(guiGraphics, font, recipe.pokemon(), resolved.form());
                case TRAINING -> drawTraining(guiGraphics, font, recipe.pokemon(), resolved.form());
            }
        }, () -> guiGraphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.render_unavailable"), TEXT_X, 116, PRIMARY_TEXT, false));

        drawNavigationLabels(guiGraphics, font, recipe);
    }

    /**
     * Labels use the same column indices as navigationSlotX; the first three tests match
     * setRecipe, but the items label tests the raw id list rather than the filtered stacks.
     */
    private static void drawNavigationLabels(GuiGraphics graphics, net.minecraft.client.gui.Font font, PokemonOverviewRecipe recipe) {
        if (!recipe.navigation().previous().isEmpty()) {
            drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.previous", 0);
        }
        if (!recipe.navigation().forms().isEmpty()) {
            drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.forms", 1);
        }
        if (!recipe.navigation().next().isEmpty()) {
            drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.next", 2);
        }
        if (!recipe.navigation().evolutionItems().isEmpty()) {
            drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.items", 3);
        }
    }

    /**
     * Centres an 18-pixel slot in its column: column 0 gives 8 + 0 + 21 - 9 = 20, and column 3
     * gives 8 + 129 + 21 - 9 = 149.
     */
    private static int navigationSlotX(int column) {
        return NAV_X + column * NAV_COLUMN_WIDTH + NAV_COLUMN_WIDTH / 2 - 9;
    }

    /**
     * The label is trimmed to 41 pixels so it stays within its column, and it is centred on the
     * same x as the slot below it.
     */
    private static void drawNavigationLabel(GuiGraphics graphics, net.minecraft.client.gui.Font font, String translationKey, int column) {
        Component label = fit(font, Component.translatable(translationKey), NAV_COLUMN_WIDTH - 2);
        int centerX = NAV_X + column * NAV_COLUMN_WIDTH + NAV_COLUMN_WIDTH / 2;
        graphics.drawCenteredString(font, label, centerX, NAV_SLOT_Y - 9, SECONDARY_TEXT);
    }

    @Override
    public ResourceLocation getRegistryName(PokemonOverviewRecipe recipe) {
        // JEI needs a stable id for each recipe; the key of Pokémon id plus section is sanitised
        // into a valid resource path, so the four sections of one Pokémon get distinct ids.
        return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_overview/" + sanitize(recipe.stableKey()));
    }

    /**
     * Height and weight are divided by ten before printing, so a stored height of 7 shows as 0.7
     * m. Weight sits in the right column of the same row, and catch rate is on the next row, 11
     * pixels down.
     */
    private static void drawProfile(GuiGraphics graphics, net.minecraft.client.gui.Font font, JeiPokemonIngredient ingredient, FormData form) {
        drawTitle(graphics, font, ingredient, 74);
        drawTypes(graphics, font, form, TEXT_X, 112);
        int y = 126;
        lineColumn(graphics, font, "text.cobblemon_qol_suite.jei.height", formatDecimal(form.getHeight() / 10.0F) + " m", TEXT_X, y);
        lineColumn(graphics, font, "text.cobblemon_qol_suite.jei.weight", formatDecimal(form.getWeight() / 10.0F) + " kg", TEXT_X + COLUMN_WIDTH + COLUMN_GAP, y);
        y += 11;
        lineColumn(graphics, font, "text.cobblemon_qol_suite.jei.catch_rate", Integer.toString(form.getCatchRate()), TEXT_X, y);
    }


    /**
     * Each field has its own line cap (2, 3, 3, 2). lineFull returns the y below its last line and
     * a 2-pixel gap follows, so a field that wraps pushes the later fields down.
     */
    private static void drawBiology(GuiGraphics graphics, net.minecraft.client.gui.Font font, JeiPokemonIngredient ingredient, FormData form) {
        drawTitle(graphics, font, ingredient, 74);
        int y = 112;
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.gender_ratio", genderRatio(form.getMaleRatio()), y, 2);
        y += 2;
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.egg_groups", eggGroups(form), y, 3);
        y += 2;
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.abilities", abilities(form, false), y, 3);
        y += 2;
        lineFull(graphics, font, "text.cobblemon_qol_suite.jei.hidden_ability", abilities(form, true), y, 2);
    }

    /**
     * Six rows of 9 pixels starting at y 110 end at 164, so the total lands at 165. A stat missing
     * from the base-stat map counts as 0 in both its row and the total.
     */
    private static void drawStats(GuiGraphics graphics, net.minecraft.client.gui.Font font, JeiPokemonIngredient ingredient, FormData form) {
        drawTitle(graphics, font, ingredient, 74);
        int y = 110;
        int total = 0;
        for (Stats stat : List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)) {
            int value = form.getBaseStats().getOrDefault(stat, 0);
            total += value;
            drawStat(graphics, font, stat, value, y);
            y += 9;
        }
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.total", total), TEXT_X, y + 1, PRIMARY_TEXT, false);
    }

    /**
     * Experience and friendship are capped at one line each and have no gap between them, so they
     * form a tight pair between the EV yield and experience group fields.
     */
    private static void drawTraining(GuiGraphics graphics, net.minecraft.client.gui.Font font, JeiPokemonIngredient ingredient, FormData form) {
        drawTitle(graphics, font, ingredient, 74);
        int y = 112;
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.ev_yield", evYield(form), y, 3);
        y += 2;
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.base_experience", Integer.toString(form.getBaseExperienceYield()), y, 1);
        y = lineFull(graphics, font, "text.cobblemon_qol_suite.jei.base_friendship", Integer.toString(form.getBaseFriendship()), y, 1);
        y += 2;
        lineFull(graphics, font, "text.cobblemon_qol_suite.jei.experience_group", experienceGroup(form), y, 2);
    }
    /**
     * Draws the display name at y and, 11 pixels below it, either the form name or the
     * standard-form label when that name is blank, so the second title line is always filled.
     */
    private static void drawTitle(GuiGraphics graphics, net.minecraft.client.gui.Font font, JeiPokemonIngredient ingredient, int y) {
        String name = JeiPokemonIngredientResolver.displayName(ingredient).getString();
        graphics.drawCenteredString(font, fit(font, Component.literal(name), TEXT_WIDTH), WIDTH / 2, y, PRIMARY_TEXT);
        Component form = JeiPokemonIngredientResolver.formName(ingredient);
        if (!form.getString().isBlank()) {
            graphics.drawCenteredString(font, fit(font, form, TEXT_WIDTH), WIDTH / 2, y + 11, PRIMARY_TEXT);
        } else {
            graphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.jei.standard_form"), WIDTH / 2, y + 11, PRIMARY_TEXT);
        }
    }

    /**
     * All badges are sized and summed first so the row can be centred. For text widths 30 and 50
     * the badges are 40 and 54 (60 capped), the total is 40 + 54 + 5 = 99, and the offset is (172
     * - 99) / 2 = 36.
     */
    private static void drawTypes(GuiGraphics graphics, net.minecraft.client.gui.Font font, FormData form, int x, int y) {
        List<ElementalType> types = new ArrayList<>();
        form.getTypes().forEach(types::add);
        int totalWidth = types.stream().mapToInt(type -> Math.min(54, Math.max(34, font.width(type.getDisplayName().getString()) + 10))).sum() + Math.max(0, types.size() - 1) * 5;
        int offset = Math.max(0, (TEXT_WIDTH - totalWidth) / 2);
        for (ElementalType type : types) {
            String name = type.getDisplayName().getString();
            int width = Math.min(54, Math.max(34, font.width(name) + 10));
            // Only the low 24 bits of the hue are kept and the alpha is forced to opaque, because
            // fill takes an ARGB colour.
            int color = 0xFF000000 | (type.getHue() & 0xFFFFFF);
            graphics.fill(x + offset, y, x + offset + width, y + 11, color);
            graphics.drawCenteredString(font, fit(font, Component.literal(name), width - 4), x + offset + width / 2, y + 2, PRIMARY_TEXT);
            offset += width + 5;
        }
    }

    private static void drawStat(GuiGraphics graphics, net.minecraft.client.gui.Font font, Stats stat, int value, int y) {
        // The six base stats get fixed short labels; any other stat falls back to its showdown id.
        String label = switch (stat) {
            case HP -> "HP";
            case ATTACK -> "Atk";
            case DEFENCE -> "Def";
            case SPECIAL_ATTACK -> "SpA";
            case SPECIAL_DEFENCE -> "SpD";
            case SPEED -> "Spe";
            default -> stat.getShowdownId();
        };
        graphics.drawString(font, label, TEXT_X, y, PRIMARY_TEXT, false);
        graphics.drawString(font, Integer.toString(value), 34, y, PRIMARY_TEXT, false);
        // The bar starts at x 58 and is 172 - 50 = 122 pixels wide; values scale against 180, so a
        // stat of 90 fills round(90 / 180 * 122) = 61 pixels.
        int barX = 58;
        int barWidth = TEXT_WIDTH - 50;
        graphics.fill(barX, y + 2, barX + barWidth, y + 7, 0x333B4252);
        // The fill is clamped to 1..barWidth, so a zero stat still shows a 1-pixel sliver and any
        // value of 180 or more fills the whole bar.
        int filled = Math.max(1, Math.min(barWidth, Math.round(value / 180.0F * barWidth)));
        graphics.fill(barX, y + 2, barX + filled, y + 7, 0xFF2F6F4E);
    }

    /**
     * A null or blank value is shown as "-" and passed as the translation argument; the line is
     * cut to one 83-pixel column with an ellipsis.
     */
    private static void lineColumn(GuiGraphics graphics, net.minecraft.client.gui.Font font, String key, String value, int x, int y) {
        Component component = Component.translatable(key, value == null || value.isBlank() ? "-" : value);
        graphics.drawString(font, fit(font, component, COLUMN_WIDTH), x, y, PRIMARY_TEXT, false);
    }

    /**
     * Handles blank values the same way as lineColumn, but spreads the text across the full text
     * width over up to maxLines lines, 10 pixels apart, and returns the y for the next line.
     */
    private static int lineFull(GuiGraphics graphics, net.minecraft.client.gui.Font font, String key, String value, int y, int maxLines) {
        Component component = Component.translatable(key, value == null || value.isBlank() ? "-" : value);
        List<Component> lines = wrap(font, component, TEXT_WIDTH, maxLines);
        for (Component line : lines) {
            graphics.drawString(font, line, TEXT_X, y, PRIMARY_TEXT, false);
            y += 10;
        }
        return y;
    }

    /**
     * A negative ratio means genderless, exactly 0 means female only, and 1 or more means male
     * only. Otherwise both shares print as percentages, so 0.875 reads as 87.5% M / 12.5% F in an
     * English locale.
     */
    private static String genderRatio(float maleRatio) {
        if (maleRatio < 0.0F) return Component.translatable("text.cobblemon_qol_suite.jei.genderless").getString();
        if (maleRatio <= 0.0F) return Component.translatable("text.cobblemon_qol_suite.jei.female_only").getString();
        if (maleRatio >= 1.0F) return Component.translatable("text.cobblemon_qol_suite.jei.male_only").getString();
        NumberFormat percent = NumberFormat.getPercentInstance(locale());
        percent.setMaximumFractionDigits(1);
        float clamped = Math.max(0.0F, Math.min(1.0F, maleRatio));
        return percent.format(clamped) + " M / " + percent.format(1.0F - clamped) + " F";
    }

    /**
     * Egg groups are listed by their showdown ids, separated by commas, in the form's order; an
     * empty list prints "-".
     */
    private static String eggGroups(FormData form) {
        if (form.getEggGroups().isEmpty()) return "-";
        return form.getEggGroups().stream().map(EggGroup::getShowdownID).collect(Collectors.joining(", "));
    }

    /**
     * Keeps either only hidden or only regular abilities, and only those whose conditions are met
     * by the form's normalised aspects. The linked set drops duplicate names but keeps first-seen
     * order, and a missing translation falls back to the template's plain name.
     */
    private static String abilities(FormData form, boolean hidden) {
        Set<String> names = new LinkedHashSet<>();
        Set<String> aspects = JeiPokemonIngredientResolver.normalizeAspects(form.getAspects());
        for (PotentialAbility ability : form.getAbilities()) {
            if ((ability instanceof HiddenAbility) == hidden && ability.isSatisfiedBy(aspects)) {
                String key = ability.getTemplate().getDisplayName();
                names.add(I18n.exists(key) ? Component.translatable(key).getString() : ability.getTemplate().getName());
            }
        }
        return names.isEmpty() ? "-" : String.join(", ", names);
    }

    /**
     * Lists only stats with a positive yield, in fixed order from HP to Speed, each as its display
     * name followed by " +" and the amount; if there are none, a translated placeholder is shown.
     */
    private static String evYield(FormData form) {
        List<String> values = new ArrayList<>();
        for (Stat stat : List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)) {
            int value = form.getEvYield().getOrDefault(stat, 0);
            if (value > 0) values.add(stat.getDisplayName().getString() + " +" + value);
        }
        return values.isEmpty() ? Component.translatable("text.cobblemon_qol_suite.jei.no_ev_yield").getString() : String.join(", ", values);
    }

    /**
     * A translated text that still starts with "cobblemon." is treated as an untranslated key, and
     * the group's raw name is humanized instead.
     */
    private static String experienceGroup(FormData form) {
        String translated = form.getExperienceGroup().getTranslatedName().getString();
        if (!translated.startsWith("cobblemon.")) return translated;
        return JeiPokemonIngredientResolver.humanize(form.getExperienceGroup().getName());
    }

    /**
     * The format is locale-aware with at most two fraction digits, so a whole value prints without
     * a decimal part.
     */
    private static String formatDecimal(float value) {
        NumberFormat format = NumberFormat.getNumberInstance(locale());
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    /**
     * The selected language code uses underscores; swapping them for hyphens lets
     * Locale.forLanguageTag parse it as a language tag.
     */
    private static Locale locale() {
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /**
     * Returns the component unchanged if it fits. Otherwise it cuts the plain text so that the
     * text plus "..." fits the width, which drops any styling.
     */
    private static Component fit(net.minecraft.client.gui.Font font, Component component, int width) {
        if (font.width(component) <= width) return component;
        int textWidth = Math.max(0, width - font.width("..."));
        return Component.literal(font.plainSubstrByWidth(component.getString(), textWidth) + "...");
    }

    private static List<Component> wrap(net.minecraft.client.gui.Font font, Component component, int width, int maxLines) {
        String text = component.getString();
        // A text that already fits, or a cap of one line, gives a single line passed through fit.
        if (font.width(text) <= width || maxLines <= 1) return List.of(fit(font, component, width));
        List<Component> lines = new ArrayList<>();
        String remaining = text;
        // Each pass breaks at the last space inside the part that fits; if no space is found, or
        // only one at index 0, it breaks at the character limit instead.
        while (!remaining.isBlank() && lines.size() < maxLines) {
            if (font.width(remaining) <= width) {
                lines.add(Component.literal(remaining));
                remaining = "";
                break;
            }
            int cut = font.plainSubstrByWidth(remaining, width).length();
            int space = remaining.lastIndexOf(' ', Math.max(0, cut - 1));
            if (space <= 0) {
                lines.add(Component.literal(font.plainSubstrByWidth(remaining, width)));
                remaining = remaining.substring(Math.min(remaining.length(), cut)).trim();
            } else {
                lines.add(Component.literal(remaining.substring(0, space).trim()));
                remaining = remaining.substring(space + 1).trim();
            }
        }
        // Text left over once maxLines is reached is added to the last line, which is then
        // truncated with an ellipsis to show the cut.
        if (!remaining.isBlank() && !lines.isEmpty()) {
            lines.set(lines.size() - 1, fit(font, Component.literal(lines.getLast().getString() + " " + remaining), width));
        }
        return lines;
    }

    /**
     * Gives the header translation key drawn at y 98 above each section body.
     */
    private static String sectionKey(PokemonOverviewSection section) {
        return switch (section) {
            case PROFILE -> "text.cobblemon_qol_suite.jei.profile";
            case BIOLOGY -> "text.cobblemon_qol_suite.jei.biology";
            case STATS -> "text.cobblemon_qol_suite.jei.stats";
            case TRAINING -> "text.cobblemon_qol_suite.jei.training";
        };
    }

    /**
     * Lowercases the key, turns ":" and "|" into path separators and replaces any other character
     * outside [a-z0-9_/.-] with "_", so Foo:Bar|stats becomes foo/bar/stats.
     */
    private static String sanitize(String key) {
        return key.toLowerCase(Locale.ROOT).replace(':', '/').replace('|', '/').replaceAll("[^a-z0-9_/.-]", "_");
    }
}
