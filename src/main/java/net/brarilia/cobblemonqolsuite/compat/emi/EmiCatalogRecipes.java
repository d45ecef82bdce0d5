/*
 * Builds EMI recipe entries for a Pokémon catalog. Static factory methods wrap catalog records
 * from the jei packages into display-only recipes for drops, drop sources, evolution items,
 * overviews, spawns and moves. Each recipe registers its Pokémon and item stacks as inputs and
 * outputs in its constructor, so EMI lookups can find it. Its addWidgets method then draws the
 * panel with one drawable lambda and places slots and tooltip regions on matching coordinates.
 * Shared static helpers turn item ids into stacks, Pokémon references into names, form lines and
 * tooltips, and numbers into locale-formatted text. SpawnsRecipe is the only type with a field
 * that changes after construction: its biome page.
 */
package net.brarilia.cobblemonqolsuite.compat.emi;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.brarilia.cobblemonqolsuite.compat.jei.category.JeiPokemonModelRenderer;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewSection;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

final class EmiCatalogRecipes {

    /**
     * Near-white colour passed to every text call in this class, so all panels share one text
     * colour.
     */
    private static final int TEXT_COLOR = 0xFEFEFE;

    private EmiCatalogRecipes() {
    }

    static EmiRecipe drops(JeiCatalogData.PokemonDropsRecipe recipe) {
        return new DropsRecipe(recipe);
    }

    static EmiRecipe dropSources(JeiCatalogData.DropSourceRecipe recipe) {
        return new DropSourcesRecipe(recipe);
    }

    static EmiRecipe evolution(JeiCatalogData.EvolutionItemRecipe recipe) {
        return new EvolutionRecipe(recipe);
    }

    static EmiRecipe overview(PokemonOverviewRecipe recipe) {
        return new OverviewRecipe(recipe);
    }

    static EmiRecipe spawns(JeiCatalogData.SpawnInfoRecipe recipe) {
        return new SpawnsRecipe(recipe);
    }

    static EmiRecipe moves(PokemonMovesRecipe recipe) {
        return new MovesRecipe(recipe);
    }

    /**
     * Copies the cached visual stack before wrapping it, so EMI gets its own ItemStack and the
     * cache entry is not the same object handed to slots or to amount changes.
     */
    static EmiStack pokemon(JeiCatalogData.PokemonRef ref) {
        ItemStack stack = JeiPokemonIngredientCache.visualStack(JeiPokemonIngredient.from(ref)).copy();
        return EmiStack.of(stack);
    }

    /**
     * Common base for every recipe here. The two overrides keep these display-only entries out of
     * EMI's recipe tree and out of its craftable filtering, because none of them can actually be
     * crafted.
     */
    private abstract static class InformationalRecipe extends BasicEmiRecipe {
        protected InformationalRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
            super(category, id, width, height);
        }

        @Override
        public boolean supportsRecipeTree() {
            return false;
        }

        @Override
        public boolean hideCraftable() {
            return true;
        }
    }

    /**
     * Shows one page of a Pokémon's drop table. The Pokémon is the single input and each
     * resolvable drop item is an output carrying an amount and a chance.
     */
    private static final class DropsRecipe extends InformationalRecipe {
        private static final int WIDTH = 176;
        private static final int HEIGHT = 172;
        private final JeiCatalogData.PokemonDropsRecipe recipe;
        /**
         * Pairs each shown stack with its source drop record, so addWidgets can still build
         * quantity and chance tooltips after unresolvable items have been filtered out.
         */
        private final List<DropOutput> dropOutputs = new ArrayList<>();

        private DropsRecipe(JeiCatalogData.PokemonDropsRecipe recipe) {
            super(CobblemonQoLEmiPlugin.POKEMON_DROPS, id("pokemon_drops", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            inputs.add(pokemon(recipe.pokemon()));
            for (JeiCatalogData.DropStack drop : recipe.drops()) {
                EmiStack output = item(drop.itemId());
                // Drops whose item id does not resolve are skipped here, so dropOutputs and
                // outputs can hold fewer entries than recipe.drops().
                if (output.isEmpty()) {
                    continue;
                }
                // EMI stacks hold one amount and a 0–1 chance, while the drop holds a min–max
                // range and a percentage. A drop of 2–4 at 25 therefore becomes amount 2 and
                // chance 0.25, and the full range appears only in the tooltip.
                output.setAmount(drop.minQuantity());
                output.setChance(drop.chance() / 100f);
                outputs.add(output);
                dropOutputs.add(new DropOutput(drop, output));
            }
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> {
                panel(graphics, WIDTH, HEIGHT);
                // A one-pixel translucent line at y 74 that separates the model and header area
                // from the outputs grid below it.
                graphics.fill(4, 74, 172, 75, 0x223B4252);
                JeiPokemonModelRenderer.drawPokemon(graphics, recipe.pokemon(), 6, 3, 66, 66,
                        JeiPokemonModelRenderer.RenderContext.DROPS, 35.0F);
                pokemonLabel(graphics, recipe.pokemon(), 76, 9, 94);
                Font font = Minecraft.getInstance().font;
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.drop_count", recipe.totalDropCount()),
                        78, 39, TEXT_COLOR, false);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.page",
                        recipe.pageIndex() + 1, recipe.pageCount()), 78, 53, TEXT_COLOR, false);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.outputs"), 8, 77, TEXT_COLOR, false);
            });
            // The tooltip rectangle uses the same 6,3,66,66 box as the model drawn above, so
            // hovering the model shows the Pokémon tooltip.
            widgets.addTooltipText(pokemonTooltip(recipe.pokemon()), 6, 3, 66, 66);
            for (int index = 0; index < dropOutputs.size(); index++) {
                DropOutput output = dropOutputs.get(index);
                // Lays out slots six per row, 20 px apart, starting at (28,88). For example, index
                // 7 falls in column 1 of row 1, which puts the slot at (48,108).
                widgets.addSlot(output.stack(), 28 + (index % 6) * 20, 88 + (index / 6) * 20)
                        .appendTooltip(quantity(output.drop()))
                        .appendTooltip(chance(output.drop()));
            }
        }
    }

    /**
     * Reverse view of drops: one item and the page of Pokémon that can drop it. The item is both
     * input and output, and every listed Pokémon is an extra input.
     */
    private static final class DropSourcesRecipe extends InformationalRecipe {
        private static final int WIDTH = 188;
        private static final int HEIGHT = 164;
        private final JeiCatalogData.DropSourceRecipe recipe;
        private final EmiStack displayedItem;

        private DropSourcesRecipe(JeiCatalogData.DropSourceRecipe recipe) {
            super(CobblemonQoLEmiPlugin.POKEMON_DROP_SOURCES, id("pokemon_drop_sources", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            this.displayedItem = item(recipe.itemId());
            // Separate copies go into inputs and outputs, while the original stack is kept for the
            // slot widget. A missing item leaves the recipe with only Pokémon inputs and no slot.
            if (!displayedItem.isEmpty()) {
                inputs.add(displayedItem.copy());
                outputs.add(displayedItem.copy());
            }
            for (JeiCatalogData.DropSource source : recipe.sources()) {
                inputs.add(pokemon(source.pokemon()));
            }
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> {
                panel(graphics, WIDTH, HEIGHT);
                graphics.fill(8, 38, 180, 39, 0x223B4252);
                Font font = Minecraft.getInstance().font;
                // Both header texts try the long translation first and fall back to the short one
                // when it is wider than the space left next to the other label (116 px for the
                // count, 54 px for the page).
                graphics.drawString(font, firstThatFits(font, 116,
                        Component.translatable("text.cobblemon_qol_suite.jei.drop_sources_count", recipe.totalSourceCount()),
                        Component.translatable("text.cobblemon_qol_suite.jei.drop_sources_count_short", recipe.totalSourceCount())),
                        8, 29, TEXT_COLOR, false);
                graphics.drawString(font, firstThatFits(font, 54,
                        Component.translatable("text.cobblemon_qol_suite.jei.page", recipe.pageIndex() + 1, recipe.pageCount()),
                        Component.translatable("text.cobblemon_qol_suite.jei.page_short", recipe.pageIndex() + 1, recipe.pageCount())),
                        128, 29, TEXT_COLOR, false);
                for (int sourceIndex = 0; sourceIndex < recipe.sources().size(); sourceIndex++) {
                    // Each source row is 27 px tall starting at y 48. The tooltip loop below uses
                    // the same formula, so hover regions line up with the drawn rows.
                    drawSource(graphics, font, recipe.sources().get(sourceIndex), 48 + sourceIndex * 27);
                }
            });
            if (!displayedItem.isEmpty()) {
                widgets.addSlot(displayedItem, 84, 8);
            }
            for (int index = 0; index < recipe.sources().size(); index++) {
                JeiCatalogData.DropSource source = recipe.sources().get(index);
                int rowY = 48 + index * 27;
                widgets.addTooltipText(pokemonTooltip(source.pokemon()), 8, rowY, 34, 27);
                // The right-hand 56 px column shows compact quantity and chance text. Hovering it
                // shows the full translated quantity and chance lines.
                widgets.addTooltipText(List.of(quantity(source.drop()), chance(source.drop())), 124, rowY, 56, 27);
            }
        }
    }

    /**
     * Shows one evolution that needs items: the source Pokémon and the accepted items are inputs,
     * and the evolved Pokémon is the output.
     */
    private static final class EvolutionRecipe extends InformationalRecipe {
        private static final int WIDTH = 184;
        private static final int HEIGHT = 136;
        private final JeiCatalogData.EvolutionItemRecipe recipe;
        private final EmiIngredient evolutionItems;

        private EvolutionRecipe(JeiCatalogData.EvolutionItemRecipe recipe) {
            super(CobblemonQoLEmiPlugin.EVOLUTION_ITEMS, id("evolution_items", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            inputs.add(pokemon(recipe.from()));
            // Resolves every accepted item id and drops the unknown ones. The cast to
            // EmiIngredient lets the stacks be passed to EmiIngredient.of, which shows the
            // alternatives in one slot.
            List<EmiIngredient> alternatives = recipe.itemIds().stream()
                    .map(EmiCatalogRecipes::item)
                    .filter(stack -> !stack.isEmpty())
                    .<EmiIngredient>map(stack -> stack)
                    .toList();
            // With no resolvable items the field is EmiStack.EMPTY. Nothing is then added to
            // inputs, and no item slot is placed in addWidgets.
            this.evolutionItems = alternatives.isEmpty() ? EmiStack.EMPTY : EmiIngredient.of(alternatives);
            if (!evolutionItems.isEmpty()) {
                inputs.add(evolutionItems);
            }
            outputs.add(pokemon(recipe.to()));
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> {
                // Two translucent boxes frame the left and right Pokémon. The thin line at y 109
                // separates them from the conditions strip below.
                graphics.fill(2, 2, 78, 104, 0x0D000000);
                graphics.fill(106, 2, 182, 104, 0x0D000000);
                graphics.fill(4, 109, 180, 110, 0x223B4252);
                JeiPokemonModelRenderer.drawPokemon(graphics, recipe.from(), 4, 2, 72, 70,
                        JeiPokemonModelRenderer.RenderContext.EVOLUTION, 35.0F);
                JeiPokemonModelRenderer.drawPokemon(graphics, recipe.to(), 108, 2, 72, 70,
                        JeiPokemonModelRenderer.RenderContext.EVOLUTION, -35.0F);
                EmiTexture.EMPTY_ARROW.render(graphics, 80, 24, delta);
                pokemonLabel(graphics, recipe.from(), 3, 80, 76);
                pokemonLabel(graphics, recipe.to(), 105, 80, 76);

                // Only a count of the conditions is drawn on the panel. The full list is in the
                // tooltip over the strip at y 111 and in the item slot tooltip.
                if (!recipe.conditions().isEmpty()) {
                    graphics.drawCenteredString(Minecraft.getInstance().font,
                            Component.translatable("text.cobblemon_qol_suite.jei.conditions_short",
                                    recipe.conditions().size()),
                            92, 119, TEXT_COLOR);
                }
            });

            widgets.addTooltipText(pokemonTooltip(recipe.from()), 4, 2, 72, 70);
            widgets.addTooltipText(pokemonTooltip(recipe.to()), 108, 2, 72, 70);
            // With no conditions the tooltip still has one line saying there are none, so the
            // strip never hovers empty.
            List<Component> conditionTooltip = new ArrayList<>();
            if (recipe.conditions().isEmpty()) {
                conditionTooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.condition.none"));
            } else {
                conditionTooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.conditions"));
                recipe.conditions().stream().map(EmiCatalogRecipes::condition).forEach(conditionTooltip::add);
            }
            widgets.addTooltipText(conditionTooltip, 4, 111, 176, 20);

            if (!evolutionItems.isEmpty()) {
                // The item slot sits between the two models under the arrow. It repeats the
                // condition list so that hovering the item alone explains when it applies.
                SlotWidget slot = widgets.addSlot(evolutionItems, 83, 50);
                if (recipe.conditions().isEmpty()) {
                    slot.appendTooltip(Component.translatable("text.cobblemon_qol_suite.jei.condition.none"));
                } else {
                    slot.appendTooltip(Component.translatable("text.cobblemon_qol_suite.jei.conditions"));
                    for (JeiCatalogData.ConditionLine line : recipe.conditions()) {
                        slot.appendTooltip(condition(line));
                    }
                }
            }
        }
    }

    /**
     * Shows one section of a Pokémon's overview page. Four optional navigation slots at the bottom
     * link to previous evolutions, other forms, next evolutions and evolution items.
     */
    private static final class OverviewRecipe extends InformationalRecipe {
        private static final int WIDTH = 188;
        private static final int HEIGHT = 240;
        private static final int NAV_X = 8;
        /**
         * Width of each of the four navigation columns. Slot x positions and label centres are
         * both derived from it, so they stay aligned.
         */
        private static final int NAV_COLUMN_WIDTH = 43;
        private final PokemonOverviewRecipe recipe;
        private final EmiIngredient previous;
        private final EmiIngredient forms;
        private final EmiIngredient next;
        private final EmiIngredient evolutionItems;

        private OverviewRecipe(PokemonOverviewRecipe recipe) {
            super(CobblemonQoLEmiPlugin.POKEMON_OVERVIEW, id("pokemon_overview", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            EmiStack stack = pokemon(recipe.pokemon().toRef());
            inputs.add(stack);
            // The shown Pokémon is both input and output, so the page comes up for both recipe and
            // usage lookups of that Pokémon.
            outputs.add(stack.copy());
            // Each navigation list becomes one cycling ingredient, or EmiStack.EMPTY when the list
            // is empty. The isEmpty checks below rely on that to skip slots and labels.
            this.previous = pokemonAlternatives(recipe.navigation().previous());
            this.forms = pokemonAlternatives(recipe.navigation().forms());
            this.next = pokemonAlternatives(recipe.navigation().next());
            this.evolutionItems = itemAlternatives(recipe.navigation().evolutionItems());
            if (!previous.isEmpty()) {
                inputs.add(previous);
            }
            if (!forms.isEmpty()) {
                inputs.add(forms);
            }
            // Next evolutions are added to outputs one by one rather than as the combined
            // ingredient, so each evolved Pokémon is a separate output.
            for (JeiPokemonIngredient candidate : recipe.navigation().next()) {
                outputs.add(pokemon(candidate.toRef()));
            }
            if (!evolutionItems.isEmpty()) {
                inputs.add(evolutionItems);
            }
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            // The section text is drawn inside the drawable on every frame. Only the slots and the
            // model tooltip are real widgets.
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> drawOverview(graphics));
            widgets.addTooltipText(pokemonTooltip(recipe.pokemon().toRef()), 51, 0, 86, 70);
            if (!previous.isEmpty()) {
                widgets.addSlot(previous, navigationSlotX(0), 216);
            }
            if (!forms.isEmpty()) {
                widgets.addSlot(forms, navigationSlotX(1), 216);
            }
            if (!next.isEmpty()) {
                widgets.addSlot(next, navigationSlotX(2), 216);
            }
            if (!evolutionItems.isEmpty()) {
                widgets.addSlot(evolutionItems, navigationSlotX(3), 216);
            }
        }

        private void drawOverview(GuiGraphics graphics) {
            panel(graphics, WIDTH, HEIGHT);
            graphics.fill(8, 108, 180, 109, 0x223B4252);
            graphics.fill(8, 204, 180, 205, 0x223B4252);
            Font font = Minecraft.getInstance().font;

            JeiPokemonModelRenderer.drawPokemon(graphics, recipe.pokemon().toRef(), 51, -26, 86, 70,
                    JeiPokemonModelRenderer.RenderContext.OVERVIEW, 25.0F);
            graphics.drawCenteredString(font, Component.translatable(sectionKey(recipe.section())), 94, 98, TEXT_COLOR);

            // If the ingredient cannot be resolved to species form data, a single "render
            // unavailable" line replaces the section body. The title and navigation still draw.
            JeiPokemonIngredientResolver.resolve(recipe.pokemon()).ifPresentOrElse(
                    resolved -> drawOverviewSection(graphics, font, recipe.pokemon(), resolved.form(), recipe.section()),
                    () -> graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.render_unavailable"),
                            NAV_X, 116, TEXT_COLOR, false));

            if (!previous.isEmpty()) {
                drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.previous", 0);
            }
            if (!forms.isEmpty()) {
                drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.forms", 1);
            }
            if (!next.isEmpty()) {
                drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.next", 2);
            }
            if (!evolutionItems.isEmpty()) {
                drawNavigationLabel(graphics, font, "text.cobblemon_qol_suite.jei.nav.items", 3);
            }
        }

        /**
         * Adds 12 px inside the column. An 18 px slot then centres on column start + 21, which is
         * the same centre the label uses (43 / 2 = 21). Column 2 gives slot x 8 + 86 + 12 = 106.
         */
        private static int navigationSlotX(int column) {
            return NAV_X + column * NAV_COLUMN_WIDTH + 12;
        }

        private static void drawNavigationLabel(GuiGraphics graphics, Font font, String translationKey, int column) {
            Component label = fit(font, Component.translatable(translationKey), NAV_COLUMN_WIDTH - 2);
            // Label centre for a column. For column 2 this is 8 + 86 + 21 = 115, the middle of the
            // slot placed at 106.
            int centerX = NAV_X + column * NAV_COLUMN_WIDTH + NAV_COLUMN_WIDTH / 2;
            graphics.drawCenteredString(font, label, centerX, 207, TEXT_COLOR);
        }
    }

    /**
     * Shows one page of a Pokémon's learnset for a single learn method. The Pokémon is both input
     * and output, and the move rows are drawn as text, not slots.
     */
    private static final class MovesRecipe extends InformationalRecipe {
        private static final int WIDTH = 188;
        private static final int HEIGHT = 154;
        private final PokemonMovesRecipe recipe;
        private final EmiStack pokemon;

        private MovesRecipe(PokemonMovesRecipe recipe) {
            super(CobblemonQoLEmiPlugin.POKEMON_MOVES, id("pokemon_moves", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            this.pokemon = pokemon(recipe.pokemon().toRef());
            inputs.add(pokemon);
            outputs.add(pokemon.copy());
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> {
                Font font = Minecraft.getInstance().font;
                panel(graphics, WIDTH, HEIGHT);
                graphics.drawString(font, fit(font, Component.translatable(moveMethodKey(recipe.method())), 126),
                        32, 8, TEXT_COLOR, false);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.page",
                        recipe.pageIndex() + 1, recipe.pageCount()), 32, 20, TEXT_COLOR, false);
                graphics.fill(8, 34, 180, 35, 0x223B4252);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.level"), 8, 39, TEXT_COLOR, false);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.move"), 28, 39, TEXT_COLOR, false);
                graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.moves.column.type"), 112, 39, TEXT_COLOR, false);
                Component powerHeader = Component.translatable("text.cobblemon_qol_suite.jei.moves.column.power");
                graphics.drawString(font, powerHeader, 180 - font.width(powerHeader), 39, TEXT_COLOR, false);
                // Rows start at y 52 and advance 12 px each. The code does not limit the row
                // count, so the page size decides how many rows fit in the panel height of 154.
                int y = 52;
                for (PokemonMovesRecipe.MoveEntry move : recipe.moves()) {
                    // A level is shown only for level-up moves. TM and egg moves get a dash in the
                    // level column.
                    String prefix = recipe.method() == PokemonMovesRecipe.Method.LEVEL_UP
                            ? Integer.toString(move.level())
                            : "-";
                    graphics.drawString(font, prefix, 8, y, TEXT_COLOR, false);
                    graphics.drawString(font, fit(font, Component.literal(move.name()), 82), 28, y, TEXT_COLOR, false);
                    graphics.drawString(font, fit(font, Component.literal(move.type()), 42), 112, y, TEXT_COLOR, false);
                    // A power of zero or less is shown as a dash. The value is right-aligned to x
                    // 180, like the header above it.
                    Component power = Component.literal(move.power() <= 0 ? "-" : Integer.toString(move.power()));
                    graphics.drawString(font, power, 180 - font.width(power), y, TEXT_COLOR, false);
                    y += 12;
                }
            });
            widgets.addSlot(pokemon, 8, 8);
        }
    }

    /**
     * Shows one spawn entry of a Pokémon with its condition lines and a pageable biome list.
     * biomePage is local UI state that the previous and next buttons change.
     */
    private static final class SpawnsRecipe extends InformationalRecipe {
        private static final int WIDTH = 188;
        private static final int HEIGHT = 238;
        private static final int PREVIOUS_X = 8;
        private static final int NEXT_X = 166;
        private static final int PAGE_BUTTON_Y = 86;
        private final JeiCatalogData.SpawnInfoRecipe recipe;
        /**
         * Index of the biome page currently shown. The drawable, the hover tooltip and both
         * buttons read this same field, so a click changes all of them on the next frame. It
         * starts at 0 and the buttons keep it within 0 to biomePageCount - 1.
         */
        private int biomePage;

        private SpawnsRecipe(JeiCatalogData.SpawnInfoRecipe recipe) {
            super(CobblemonQoLEmiPlugin.POKEMON_SPAWNS, id("pokemon_spawns", recipe.stableKey()), WIDTH, HEIGHT);
            this.recipe = recipe;
            EmiStack stack = pokemon(recipe.pokemon());
            inputs.add(stack);
            outputs.add(stack.copy());
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addDrawable(0, 0, WIDTH, HEIGHT, (graphics, mouseX, mouseY, delta) -> {
                panel(graphics, WIDTH, HEIGHT);
                graphics.fill(8, 101, 180, 102, 0x223B4252);
                Font font = Minecraft.getInstance().font;
                JeiPokemonModelRenderer.drawPokemon(graphics, recipe.pokemon(), 51, -37, 86, 70,
                        JeiPokemonModelRenderer.RenderContext.OVERVIEW, 20.0F);
                spawnPokemonLabel(graphics, font, recipe.pokemon());
                graphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.jei.spawn.page",
                        recipe.spawnIndex() + 1, recipe.spawnCount()), 94, 79, TEXT_COLOR);
                if (recipe.biomePageCount() > 1) {
                    graphics.drawCenteredString(font, Component.translatable("text.cobblemon_qol_suite.jei.spawn.biome_page",
                            biomePage + 1, recipe.biomePageCount()), 94, 90, TEXT_COLOR);
                }
                int y = 107;
                // Condition lines start at y 107 and step 10 px, and drawing stops once y passes
                // 162. That allows at most six lines (107 through 157) before the biome divider at
                // 166. The tooltip lists all of them.
                for (JeiCatalogData.ConditionLine line : recipe.lines()) {
                    if (y > 162) {
                        break;
                    }
                    graphics.drawString(font, fit(font, condition(line), 172), 8, y, TEXT_COLOR, false);
                    y += 10;
                }
                graphics.fill(8, 166, 180, 167, 0x223B4252);
                // A total of zero or less is shown as "any biome" instead of a count.
                Component biomeTitle = recipe.totalBiomeCount() <= 0
                        ? Component.translatable("text.cobblemon_qol_suite.jei.spawn.any_biome")
                        : Component.translatable("text.cobblemon_qol_suite.jei.spawn.biomes", recipe.totalBiomeCount());
                graphics.drawString(font, biomeTitle, 8, 172, TEXT_COLOR, false);
                // Draws only the biomes of the current page, starting below the title at y 184.
                drawBiomes(graphics, font, recipe.biomePage(biomePage), 184);
            });
            widgets.addTooltipText(pokemonTooltip(recipe.pokemon()), 51, 0, 86, 70);
            // This tooltip is built on each hover rather than fixed text, so it reflects the
            // current biomePage. It covers the lower panel from y 77 and lists the spawn index,
            // every condition, the biome page and that page's biomes.
            widgets.addTooltip((mouseX, mouseY) -> {
                List<Component> details = new ArrayList<>();
                details.add(Component.translatable("text.cobblemon_qol_suite.jei.spawn.current",
                        recipe.spawnIndex() + 1, recipe.spawnCount()));
                recipe.lines().forEach(line -> details.add(condition(line)));
                if (recipe.biomePageCount() > 1) {
                    details.add(Component.translatable("text.cobblemon_qol_suite.jei.spawn.biome_page",
                            biomePage + 1, recipe.biomePageCount()));
                }
                recipe.biomePage(biomePage).forEach(biome -> details.add(Component.literal(biome)));
                return details.stream()
                        .map(Component::getVisualOrderText)
                        .map(ClientTooltipComponent::create)
                        .toList();
            }, 8, 77, 172, 161);

            // Buttons and their arrow glyphs are added only when there is more than one biome
            // page. With a single page, biomePage stays 0.
            if (recipe.biomePageCount() > 1) {
                widgets.addButton(PREVIOUS_X, PAGE_BUTTON_Y, 14, 14, 0, 0,
                        () -> biomePage > 0,
                        (mouseX, mouseY, button) -> {
                            // Only a left click (button 0) pages, and it re-checks the bound here
                            // as well as in the enabled supplier, so biomePage never goes below 0.
                            if (button == 0 && biomePage > 0) {
                                biomePage--;
                            }
                        });
                widgets.addButton(NEXT_X, PAGE_BUTTON_Y, 14, 14, 0, 0,
                        () -> biomePage + 1 < recipe.biomePageCount(),
                        (mouseX, mouseY, button) -> {
                            if (button == 0 && biomePage + 1 < recipe.biomePageCount()) {
                                biomePage++;
                            }
                        });
                widgets.addDrawable(PREVIOUS_X, PAGE_BUTTON_Y, 14, 14,
                        (graphics, mouseX, mouseY, delta) -> graphics.drawCenteredString(
                                Minecraft.getInstance().font, "<", 7, 3, TEXT_COLOR));
                widgets.addDrawable(NEXT_X, PAGE_BUTTON_Y, 14, 14,
                        (graphics, mouseX, mouseY, delta) -> graphics.drawCenteredString(
                                Minecraft.getInstance().font, ">", 7, 3, TEXT_COLOR));
            }
        }
    }

    /**
     * Draws the translucent background shared by most panels, inset 2 px from each edge.
     */
    private static void panel(GuiGraphics graphics, int width, int height) {
        graphics.fill(2, 2, width - 2, height - 2, 0x0D000000);
    }

    /**
     * Combines a list of Pokémon into one cycling ingredient, or EmiStack.EMPTY for an empty list.
     */
    private static EmiIngredient pokemonAlternatives(List<JeiPokemonIngredient> pokemon) {
        List<EmiIngredient> alternatives = pokemon.stream()
                .<EmiIngredient>map(ingredient -> pokemon(ingredient.toRef()))
                .toList();
        return alternatives.isEmpty() ? EmiStack.EMPTY : EmiIngredient.of(alternatives);
    }

    /**
     * Item version of the above. Ids that do not resolve to an item are filtered out first, so a
     * list with only unknown ids also gives EmiStack.EMPTY.
     */
    private static EmiIngredient itemAlternatives(List<ResourceLocation> itemIds) {
        List<EmiIngredient> alternatives = itemIds.stream()
                .map(EmiCatalogRecipes::item)
                .filter(stack -> !stack.isEmpty())
                .<EmiIngredient>map(stack -> stack)
                .toList();
        return alternatives.isEmpty() ? EmiStack.EMPTY : EmiIngredient.of(alternatives);
    }

    private static String moveMethodKey(PokemonMovesRecipe.Method method) {
        return switch (method) {
            case LEVEL_UP -> "text.cobblemon_qol_suite.jei.moves.level";
            case TM -> "text.cobblemon_qol_suite.jei.moves.tm";
            case EGG -> "text.cobblemon_qol_suite.jei.moves.egg";
        };
    }

    /**
     * Draws one 27 px drop-source row at y. The model and name are on the left, the quantity and
     * chance on the right, and a faint divider runs along the row's last pixel.
     */
    private static void drawSource(GuiGraphics graphics, Font font, JeiCatalogData.DropSource source, int y) {
        graphics.fill(8, y + 26, 180, y + 27, 0x123B4252);
        JeiPokemonModelRenderer.drawPokemon(graphics, source.pokemon(), 12, y + 13, 28, 28,
                JeiPokemonModelRenderer.RenderContext.DROP_SOURCE, 25.0F);
        Component form = formLine(source.pokemon());
        // Without a form line the name is moved down to y + 9, so it sits vertically centred in
        // the row instead of leaving a gap where the form would go.
        int nameY = form.getString().isEmpty() ? y + 9 : y + 3;
        graphics.drawString(font, fit(font, pokemonName(source.pokemon()), 76), 44, nameY, TEXT_COLOR, false);
        if (!form.getString().isEmpty()) {
            graphics.drawString(font, fit(font, form, 76), 44, y + 14, TEXT_COLOR, false);
        }
        graphics.drawString(font, fit(font, compactQuantity(source.drop()), 56), 124, y + 3, TEXT_COLOR, false);
        graphics.drawString(font, fit(font, compactChance(source.drop()), 56), 124, y + 14, TEXT_COLOR, false);
    }

    private static void pokemonLabel(GuiGraphics graphics, JeiCatalogData.PokemonRef ref, int x, int y, int width) {
        Font font = Minecraft.getInstance().font;
        graphics.drawCenteredString(font, fit(font, pokemonName(ref), width), x + width / 2, y, TEXT_COLOR);
        Component form = formLine(ref);
        if (!form.getString().isEmpty()) {
            graphics.drawCenteredString(font, fit(font, form, width), x + width / 2, y + 11, TEXT_COLOR);
        }
    }

    /**
     * Tooltip lines, in order: name in aqua, the form in white if present, and the species id in
     * dark gray.
     */
    private static List<Component> pokemonTooltip(JeiCatalogData.PokemonRef ref) {
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(pokemonName(ref).copy().withStyle(ChatFormatting.AQUA));
        Component form = formLine(ref);
        if (!form.getString().isEmpty()) {
            tooltip.add(form.copy().withStyle(ChatFormatting.WHITE));
        }
        tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.technical_id", ref.speciesId().toString())
                .withStyle(ChatFormatting.DARK_GRAY));
        return tooltip;
    }

    private static Component pokemonName(JeiCatalogData.PokemonRef ref) {
        return JeiPokemonIngredientResolver.displayName(ref);
    }

    /**
     * Returns the named form when there is one. Otherwise it returns "standard form" for species
     * that define forms, or an empty component for species without forms. Callers test
     * getString().isEmpty() to skip the form line.
     */
    private static Component formLine(JeiCatalogData.PokemonRef ref) {
        Component form = JeiPokemonIngredientResolver.formName(ref);
        if (!form.getString().isBlank()) {
            return Component.translatable("text.cobblemon_qol_suite.jei.form", form);
        }
        return JeiPokemonIngredientResolver.resolve(ref)
                .filter(resolved -> !resolved.species().getForms().isEmpty())
                .map(ignored -> Component.translatable("text.cobblemon_qol_suite.jei.standard_form"))
                .orElseGet(Component::empty);
    }

    /**
     * Maps an item id to a one-item EMI stack. A null item or air gives EmiStack.EMPTY, which
     * every caller checks with isEmpty to skip unknown items.
     */
    private static EmiStack item(ResourceLocation itemId) {
        Item item = BuiltInRegistries.ITEM.get(itemId);
        return item == null || item == Items.AIR ? EmiStack.EMPTY : EmiStack.of(new ItemStack(item));
    }

    private static Component quantity(JeiCatalogData.DropStack drop) {
        return Component.translatable("text.cobblemon_qol_suite.jei.quantity", quantityValue(drop));
    }

    private static Component compactQuantity(JeiCatalogData.DropStack drop) {
        return Component.literal("x " + quantityValue(drop));
    }

    private static Component chance(JeiCatalogData.DropStack drop) {
        return Component.translatable("text.cobblemon_qol_suite.jei.chance", chanceValue(drop));
    }

    private static Component compactChance(JeiCatalogData.DropStack drop) {
        return Component.literal(chanceValue(drop));
    }

    /**
     * Gives one number when min equals max, otherwise a range. For example, 1 and 1 give "1",
     * while 1 and 3 give "1 - 3".
     */
    private static String quantityValue(JeiCatalogData.DropStack drop) {
        return drop.minQuantity() == drop.maxQuantity()
                ? Integer.toString(drop.minQuantity())
                : drop.minQuantity() + " - " + drop.maxQuantity();
    }

    /**
     * The chance is a percentage, so it is divided by 100 for the percent formatter. In an English
     * locale, 50 prints as "50%" with no decimals, and 12.5 has a fractional part, so it forces
     * one decimal and prints "12.5%". At most two decimals are kept.
     */
    private static String chanceValue(JeiCatalogData.DropStack drop) {
        NumberFormat format = NumberFormat.getPercentInstance(locale());
        format.setMinimumFractionDigits(drop.chance() % 1f == 0f ? 0 : 1);
        format.setMaximumFractionDigits(2);
        return format.format(drop.chance() / 100d);
    }

    /**
     * Each raw argument is localized before being passed to the translation, so item and block ids
     * in conditions appear as display names.
     */
    private static Component condition(JeiCatalogData.ConditionLine line) {
        Object[] args = line.args().stream()
                .map(EmiCatalogRecipes::localizeConditionArg)
                .toArray();
        return Component.translatable(line.translationKey(), args);
    }

    /**
     * An argument that parses as a resource id and names an item or block is replaced by that
     * name. Anything else is returned as written. For example, "12" parses but names neither, so
     * it stays "12".
     */
    private static Object localizeConditionArg(String value) {
        ResourceLocation id = ResourceLocation.tryParse(value);
        if (id != null) {
            EmiStack item = item(id);
            if (!item.isEmpty()) {
                return item.getName().getString();
            }
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (block != Blocks.AIR) {
                return block.getName().getString();
            }
        }
        return value == null ? "" : value;
    }

    /**
     * Builds each recipe's id under a fixed namespace, with a path made of the recipe kind and the
     * sanitized stable key.
     */
    private static ResourceLocation id(String prefix, String key) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "/emi/" + prefix + "/" + sanitize(key));
    }

    /**
     * Lowercases the key and keeps only a–z, 0–9, '/', '.' and '-'. Every other code point becomes
     * its hex value between underscores. For example, "Foo:Bar" becomes "foo_3a_bar", so different
     * keys stay distinct.
     */
    private static String sanitize(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);
        StringBuilder result = new StringBuilder(normalized.length());
        normalized.codePoints().forEach(codePoint -> {
            if (codePoint >= 'a' && codePoint <= 'z'
                    || codePoint >= '0' && codePoint <= '9'
                    || codePoint == '/'
                    || codePoint == '.'
                    || codePoint == '-') {
                result.appendCodePoint(codePoint);
            } else {
                result.append('_')
                        .append(Integer.toHexString(codePoint))
                        .append('_');
            }
        });
        return result.toString();
    }

    /**
     * Returns the component unchanged when it fits. Otherwise it cuts the plain text to the width
     * minus the ellipsis and appends "...". The shortened result is a literal, so it loses any
     * styling the original had.
     */
    private static Component fit(Font font, Component component, int width) {
        if (font.width(component) <= width) {
            return component;
        }
        int textWidth = Math.max(0, width - font.width("..."));
        return Component.literal(font.plainSubstrByWidth(component.getString(), textWidth) + "...");
    }

    /**
     * Returns the first candidate no wider than width. If none fits, the last candidate is
     * returned anyway, so callers should list the shortest form last.
     */
    private static Component firstThatFits(Font font, int width, Component... candidates) {
        for (Component candidate : candidates) {
            if (font.width(candidate) <= width) {
                return candidate;
            }
        }
        return candidates[candidates.length - 1];
    }

    /**
     * With a form line, the name moves up to y 57 and the form takes y 68. Without one, the name
     * alone takes y 68, keeping the text just above the spawn counter at 79.
     */
    private static void spawnPokemonLabel(GuiGraphics graphics, Font font, JeiCatalogData.PokemonRef pokemon) {
        Component form = formLine(pokemon);
        if (form.getString().isEmpty()) {
            graphics.drawCenteredString(font, fit(font, pokemonName(pokemon), 172), 94, 68, TEXT_COLOR);
        } else {
            graphics.drawCenteredString(font, fit(font, pokemonName(pokemon), 172), 94, 57, TEXT_COLOR);
            graphics.drawCenteredString(font, fit(font, form, 172), 94, 68, TEXT_COLOR);
        }
    }

    /**
     * Draws at most six biome lines, 9 px apart. A line that starts with two spaces is stripped
     * and drawn at x 16 instead of 8, so those entries appear indented under the lines before
     * them.
     */
    private static void drawBiomes(GuiGraphics graphics, Font font, List<String> biomes, int y) {
        if (biomes.isEmpty()) {
            return;
        }
        for (int index = 0; index < Math.min(biomes.size(), 6); index++) {
            String line = biomes.get(index);
            graphics.drawString(font, Component.literal(line.stripLeading()), line.startsWith("  ") ? 16 : 8,
                    y + index * 9, TEXT_COLOR, false);
        }
    }

    /**
     * Draws the title and form lines, then the body for the chosen section. Every body line is
     * placed by a fixed y, starting at 112, below the divider at 108 and above the navigation
     * labels.
     */
    private static void drawOverviewSection(GuiGraphics graphics, Font font, JeiPokemonIngredient ingredient,
                                            FormData form, PokemonOverviewSection section) {
        drawOverviewTitle(graphics, font, ingredient);
        switch (section) {
            case PROFILE -> {
                List<ElementalType> types = new ArrayList<>();
                form.getTypes().forEach(types::add);
                String typeNames = types.stream()
                        .map(type -> type.getDisplayName().getString())
                        .collect(Collectors.joining(", "));
                line(graphics, font, "text.cobblemon_qol_suite.jei.types", typeNames, 112);
                // Height and weight are divided by 10 before formatting with up to two decimals. A
                // height of 7 prints as "0.7 m" and a weight of 69 as "6.9 kg".
                line(graphics, font, "text.cobblemon_qol_suite.jei.height",
                        decimal(form.getHeight() / 10f) + " m", 126);
                line(graphics, font, "text.cobblemon_qol_suite.jei.weight",
                        decimal(form.getWeight() / 10f) + " kg", 138);
                line(graphics, font, "text.cobblemon_qol_suite.jei.catch_rate",
                        Integer.toString(form.getCatchRate()), 150);
            }
            case BIOLOGY -> {
                line(graphics, font, "text.cobblemon_qol_suite.jei.gender_ratio", genderRatio(form.getMaleRatio()), 112);
                line(graphics, font, "text.cobblemon_qol_suite.jei.egg_groups", eggGroups(form), 126);
                line(graphics, font, "text.cobblemon_qol_suite.jei.abilities", abilities(form, false), 140);
                line(graphics, font, "text.cobblemon_qol_suite.jei.hidden_ability", abilities(form, true), 154);
            }
            case STATS -> drawStats(graphics, font, form);
            case TRAINING -> {
                line(graphics, font, "text.cobblemon_qol_suite.jei.ev_yield", evYield(form), 112);
                line(graphics, font, "text.cobblemon_qol_suite.jei.base_experience",
                        Integer.toString(form.getBaseExperienceYield()), 130);
                line(graphics, font, "text.cobblemon_qol_suite.jei.base_friendship",
                        Integer.toString(form.getBaseFriendship()), 144);
                line(graphics, font, "text.cobblemon_qol_suite.jei.experience_group",
                        form.getExperienceGroup().getTranslatedName().getString(), 158);
            }
            default -> {
            }
        }
    }

    private static void drawOverviewTitle(GuiGraphics graphics, Font font, JeiPokemonIngredient ingredient) {
        graphics.drawCenteredString(font, fit(font, JeiPokemonIngredientResolver.displayName(ingredient), 172),
                94, 74, TEXT_COLOR);
        Component form = JeiPokemonIngredientResolver.formName(ingredient);
        graphics.drawCenteredString(font,
                form.getString().isBlank()
                        ? Component.translatable("text.cobblemon_qol_suite.jei.standard_form")
                        : Component.translatable("text.cobblemon_qol_suite.jei.form", form),
                94, 85, TEXT_COLOR);
    }

    private static void line(GuiGraphics graphics, Font font, String key, String value, int y) {
        Component component = Component.translatable(key, value == null || value.isBlank() ? "-" : value);
        graphics.drawString(font, fit(font, component, 172), 8, y, TEXT_COLOR, false);
    }

    /**
     * Lists the six base stats in a fixed order with a value and a bar, then their sum. Rows are 9
     * px apart from y 112, so the total lands at y 167.
     */
    private static void drawStats(GuiGraphics graphics, Font font, FormData form) {
        int y = 112;
        int total = 0;
        for (Stats stat : List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)) {
            int value = form.getBaseStats().getOrDefault(stat, 0);
            total += value;
            String shortName = switch (stat) {
                case HP -> "HP";
                case ATTACK -> "Atk";
                case DEFENCE -> "Def";
                case SPECIAL_ATTACK -> "SpA";
                case SPECIAL_DEFENCE -> "SpD";
                case SPEED -> "Spe";
                default -> stat.getShowdownId();
            };
            graphics.drawString(font, shortName, 8, y, TEXT_COLOR, false);
            graphics.drawString(font, Integer.toString(value), 34, y, TEXT_COLOR, false);
            // Scales the stat so that 180 fills the 122 px bar, clamped to 1..122. A value of 90
            // gives round(61.0) = 61, 255 is clamped to 122, and 0 still draws 1 px.
            int filled = Math.max(1, Math.min(122, Math.round((value / 180f) * 122f)));
            graphics.fill(58, y + 2, 180, y + 7, 0x333B4252);
            graphics.fill(58, y + 2, 58 + filled, y + 7, 0xFF2F6F4E);
            y += 9;
        }
        graphics.drawString(font, Component.translatable("text.cobblemon_qol_suite.jei.total", total), 8, y + 1, TEXT_COLOR, false);
    }

    /**
     * A negative ratio means genderless, exactly 0 means female only and 1 or more means male
     * only. Anything in between is split, so 0.875 prints as "87.5% M / 12.5% F" in an English
     * locale.
     */
    private static String genderRatio(float maleRatio) {
        if (maleRatio < 0f) {
            return Component.translatable("text.cobblemon_qol_suite.jei.genderless").getString();
        }
        if (maleRatio <= 0f) {
            return Component.translatable("text.cobblemon_qol_suite.jei.female_only").getString();
        }
        if (maleRatio >= 1f) {
            return Component.translatable("text.cobblemon_qol_suite.jei.male_only").getString();
        }
        NumberFormat percent = NumberFormat.getPercentInstance(locale());
        percent.setMaximumFractionDigits(1);
        return percent.format(maleRatio) + " M / " + percent.format(1f - maleRatio) + " F";
    }

    private static String eggGroups(FormData form) {
        return form.getEggGroups().stream()
                .map(EggGroup::getShowdownID)
                .collect(Collectors.joining(", "));
    }

    /**
     * Collects either hidden or regular abilities, depending on the flag, keeping only those whose
     * conditions are met by the form's normalized aspects. The linked set drops duplicates and
     * keeps first-seen order. The template name is used when no translation exists for the display
     * key.
     */
    private static String abilities(FormData form, boolean hidden) {
        Set<String> names = new LinkedHashSet<>();
        Set<String> aspects = JeiPokemonIngredientResolver.normalizeAspects(form.getAspects());
        for (PotentialAbility ability : form.getAbilities()) {
            if (ability instanceof HiddenAbility == hidden && ability.isSatisfiedBy(aspects)) {
                String key = ability.getTemplate().getDisplayName();
                names.add(I18n.exists(key)
                        ? Component.translatable(key).getString()
                        : ability.getTemplate().getName());
            }
        }
        return names.isEmpty() ? "-" : String.join(", ", names);
    }

    /**
     * Lists only stats with a positive EV yield, in the standard stat order, such as "Speed +2".
     * When every yield is zero, it shows the translated "no EV yield" text instead.
     */
    private static String evYield(FormData form) {
        List<String> values = new ArrayList<>();
        for (Stat stat : List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)) {
            int value = form.getEvYield().getOrDefault(stat, 0);
            if (value > 0) {
                values.add(stat.getDisplayName().getString() + " +" + value);
            }
        }
        return values.isEmpty()
                ? Component.translatable("text.cobblemon_qol_suite.jei.no_ev_yield").getString()
                : String.join(", ", values);
    }

    private static String decimal(float value) {
        NumberFormat format = NumberFormat.getNumberInstance(locale());
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    /**
     * Turns the selected game language code into a Java locale by swapping '_' for '-', so "en_us"
     * becomes the tag "en-us". It falls back to "en_us" when there is no Minecraft instance.
     */
    private static Locale locale() {
        Minecraft minecraft = Minecraft.getInstance();
        String language = minecraft == null ? "en_us" : minecraft.getLanguageManager().getSelected();
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    private static String sectionKey(PokemonOverviewSection section) {
        return switch (section) {
            case PROFILE -> "text.cobblemon_qol_suite.jei.profile";
            case BIOLOGY -> "text.cobblemon_qol_suite.jei.biology";
            case STATS -> "text.cobblemon_qol_suite.jei.stats";
            case TRAINING -> "text.cobblemon_qol_suite.jei.training";
        };
    }

    /**
     * Keeps a drop record with the EMI stack built from it, so the slot and its tooltips come from
     * the same entry.
     */
    private record DropOutput(JeiCatalogData.DropStack drop, EmiStack stack) {
    }
}
