/*
 * Static helpers shared by the JEI categories in this package: item lookup by id, Pokemon name and
 * form labels and tooltips built on JeiPokemonModelRenderer, rectangle hit-testing, drop quantity
 * and chance text, and condition lines with localized arguments. Ids that don't resolve become
 * empty stacks, which callers filter out. Labels are clipped with an ellipsis to fit their width.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

final class JeiRecipeUi {

    static final int TEXT_COLOR = 0xFEFEFE;
    private static final int POKEMON_NAME_COLOR = 0xFEFEFE;

    private JeiRecipeUi() {}

    /**
     * An unknown id looks up as air, so both the null and the air case yield ItemStack.EMPTY.
     */
    static ItemStack stack(ResourceLocation itemId) {
        var item = BuiltInRegistries.ITEM.get(itemId);
        return item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    static Component pokemonName(JeiCatalogData.PokemonRef pokemon) {
        return JeiPokemonModelRenderer.displayName(pokemon);
    }

    /**
     * Prefers the non-standard form label. Otherwise it shows "standard form" only when the
     * species has alternate forms, so single-form species get no second line.
     */
    static Component formLine(JeiCatalogData.PokemonRef pokemon) {
        Component formName = JeiPokemonModelRenderer.formName(pokemon);
        if (!formName.getString().isBlank()) {
            return formName;
        }

        return JeiPokemonModelRenderer.resolve(pokemon)
                .filter(resolved -> !resolved.species().getForms().isEmpty())
                .map(resolved -> Component.translatable("text.cobblemon_qol_suite.jei.standard_form"))
                .orElseGet(Component::empty);
    }

    static void drawPokemonLabel(
            GuiGraphics graphics,
            JeiCatalogData.PokemonRef pokemon,
            int x,
            int y,
            int width
    ) {
        Font font = Minecraft.getInstance().font;
        Component name = fit(font, pokemonName(pokemon), width);
        graphics.drawCenteredString(
                font,
                name,
                x + width / 2,
                y,
                POKEMON_NAME_COLOR
        );

        Component form = formLine(pokemon);
        if (!form.getString().isEmpty()) {
            graphics.drawCenteredString(
                    font,
                    fit(font, form, width),
                    x + width / 2,
                    y + 11,
                    POKEMON_NAME_COLOR
            );
        }
    }

    /**
     * The species line is aqua and the form line white. The technical id "species#form" appears
     * only with advanced tooltips enabled, and omits "#form" when the form name is blank.
     */
    static void addPokemonTooltip(
            ITooltipBuilder tooltip,
            JeiCatalogData.PokemonRef pokemon
    ) {
        tooltip.add(pokemonName(pokemon).copy().withStyle(ChatFormatting.AQUA));
        Component formName = formLine(pokemon);
        if (!formName.getString().isEmpty()) {
            tooltip.add(formName.copy().withStyle(ChatFormatting.WHITE));
        }

        var minecraft = Minecraft.getInstance();
        if (minecraft != null
                && minecraft.options != null
                && minecraft.options.advancedItemTooltips) {
            String id = pokemon.speciesId().toString();
            if (!pokemon.formName().isBlank()) {
                id += "#" + pokemon.formName();
            }
            tooltip.add(Component.translatable(
                    "text.cobblemon_qol_suite.jei.technical_id",
                    id
            ).withStyle(ChatFormatting.WHITE));
        }
    }

    /**
     * The rectangle is half-open: with x 4 and width 72 it covers 4 <= mouseX < 76.
     */
    static boolean isInside(
            double mouseX,
            double mouseY,
            int x,
            int y,
            int width,
            int height
    ) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    static Component quantity(JeiCatalogData.DropStack drop) {
        return Component.translatable("text.cobblemon_qol_suite.jei.quantity", quantityValue(drop));
    }

    static Component compactQuantity(JeiCatalogData.DropStack drop) {
        return Component.literal("x " + quantityValue(drop));
    }

    static Component chance(JeiCatalogData.DropStack drop) {
        return Component.translatable("text.cobblemon_qol_suite.jei.chance", chanceValue(drop));
    }

    static Component compactChance(JeiCatalogData.DropStack drop) {
        return Component.literal(chanceValue(drop));
    }

    /**
     * Equal bounds give "2"; different ones give "1 - 3".
     */
    private static String quantityValue(JeiCatalogData.DropStack drop) {
        return drop.minQuantity() == drop.maxQuantity()
                ? Integer.toString(drop.minQuantity())
                : drop.minQuantity() + " - " + drop.maxQuantity();
    }

    /**
     * The chance is held as a percent and divided by 100 for the percent formatter. Under English,
     * 50 gives "50%", 12.5 gives "12.5%" and 33.333 gives "33.33%". The selected language code has
     * '_' swapped for '-' to form a locale tag.
     */
    private static String chanceValue(JeiCatalogData.DropStack drop) {
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        NumberFormat formatter = NumberFormat.getPercentInstance(locale);
        formatter.setMinimumFractionDigits(drop.chance() % 1.0f == 0.0f ? 0 : 1);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(drop.chance() / 100.0d);
    }

    static Component multipleDropHint(JeiCatalogData.DropStack drop) {
        return Component.translatable("text.cobblemon_qol_suite.jei.multiple_drop");
    }

    /**
     * Each argument is localized before being passed as a translation argument, so ids render as
     * display names.
     */
    static Component condition(JeiCatalogData.ConditionLine line) {
        Object[] arguments = line.args().stream()
                .map(JeiRecipeUi::localizeConditionArg)
                .toArray();
        return Component.translatable(line.translationKey(), arguments);
    }

    /**
     * Duplicate ids are removed before lookup and unresolved ones dropped, keeping the first-seen
     * order.
     */
    static List<ItemStack> stacks(List<ResourceLocation> itemIds) {
        return itemIds.stream()
                .distinct()
                .map(JeiRecipeUi::stack)
                .filter(stack -> !stack.isEmpty())
                .toList();
    }

    /**
     * The cut reserves the width of "...". The result is a literal built from plain text, so the
     * original styling is lost when clipping happens.
     */
    private static Component fit(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        int width = Math.max(0, maxWidth - font.width("..."));
        String fitted = font.plainSubstrByWidth(text.getString(), width);
        return Component.literal(fitted + "...");
    }

    /**
     * Arguments made of ", "-separated lists are localized element by element and rejoined with
     * the same separator.
     */
    private static Object localizeConditionArg(String argument) {
        if (argument == null || argument.isBlank()) {
            return "";
        }
        if (argument.contains(", ")) {
            return String.join(", ", List.of(argument.split(", ")).stream()
                    .map(JeiRecipeUi::localizeSingleArg)
                    .toList());
        }
        return localizeSingleArg(argument);
    }

    /**
     * Lookup order is item name, then block name, then the three vanilla dimension keys when
     * translated, and finally the raw argument. A bare word such as "stone" parses with the
     * minecraft namespace, so it can resolve to an item name.
     */
    private static String localizeSingleArg(String argument) {
        Optional<ResourceLocation> resource = parseResourceLocation(argument);
        if (resource.isPresent()) {
            ItemStack itemStack = stack(resource.get());
            if (!itemStack.isEmpty()) {
                return itemStack.getHoverName().getString();
            }
            Block block = BuiltInRegistries.BLOCK.get(resource.get());
            if (block != Blocks.AIR) {
                return block.getName().getString();
            }
            String dimensionKey = switch (resource.get().toString()) {
                case "minecraft:overworld" -> "text.cobblemon_qol_suite.dimension.overworld";
                case "minecraft:the_nether" -> "text.cobblemon_qol_suite.dimension.nether";
                case "minecraft:the_end" -> "text.cobblemon_qol_suite.dimension.end";
                default -> "";
            };
            if (!dimensionKey.isEmpty() && I18n.exists(dimensionKey)) {
                return Component.translatable(dimensionKey).getString();
            }
        }
        return argument;
    }

    /**
     * Invalid strings make parse throw; any exception yields empty, so plain text passes through
     * localizeSingleArg unchanged.
     */
    private static Optional<ResourceLocation> parseResourceLocation(String value) {
        try {
            return Optional.of(ResourceLocation.parse(value));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }
}
