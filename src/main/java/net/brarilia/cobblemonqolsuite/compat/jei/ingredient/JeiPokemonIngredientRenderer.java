/*
 * Draws and describes Pokemon ingredients for JEI through a single shared instance. Drawing uses
 * the cached item stack from JeiPokemonIngredientCache. The tooltip always begins with the plain
 * display name. When the ingredient resolves, it adds the dex number, a localized form label, the
 * elemental types and a usage hint. With advanced tooltips it also adds the technical id, the raw
 * form name and the aspects. An ingredient that doesn't resolve gets only the name line.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.ingredients.IIngredientRenderer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class JeiPokemonIngredientRenderer implements IIngredientRenderer<JeiPokemonIngredient> {
    public static final JeiPokemonIngredientRenderer INSTANCE = new JeiPokemonIngredientRenderer();

    private JeiPokemonIngredientRenderer() {
    }

    @Override
    public void render(GuiGraphics guiGraphics, JeiPokemonIngredient ingredient) {
        ItemStack stack = JeiPokemonIngredientCache.visualStack(ingredient);
        // The stack is drawn at the local origin of the area this renderer is given.
        guiGraphics.renderItem(stack, 0, 0);
    }

    @Override
    public List<Component> getTooltip(JeiPokemonIngredient ingredient, TooltipFlag tooltipFlag) {
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.literal(JeiPokemonIngredientHelper.INSTANCE.simpleDisplayName(ingredient)).withStyle(ChatFormatting.WHITE));
        JeiPokemonIngredientResolver.resolve(ingredient).ifPresent(resolved -> {
            FormData form = resolved.form();
            tooltip.add(Component.translatable(
                            "text.cobblemon_qol_suite.jei.national_pokedex",
                            resolved.species().getNationalPokedexNumber())
                    .withStyle(ChatFormatting.WHITE));
            // The label is empty for standard forms or when it would only repeat the species name,
            // and then no form line is added.
            Component formName = JeiPokemonIngredientResolver.formName(ingredient);
            if (!formName.getString().isBlank()) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.form", formName).withStyle(ChatFormatting.WHITE));
            }
            List<ElementalType> elementalTypes = new ArrayList<>();
            // The types come as an iterable and are copied to a list so they can be streamed; a
            // dual type joins as, for example, "Fire, Flying".
            form.getTypes().forEach(elementalTypes::add);
            String types = elementalTypes.stream()
                    .map(type -> type.getDisplayName().getString())
                    .collect(Collectors.joining(", "));
            if (!types.isBlank()) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.types", types).withStyle(ChatFormatting.WHITE));
            }
            tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.pokemon_usage_hint").withStyle(ChatFormatting.WHITE));
            // The technical lines appear only when advanced tooltips are on.
            if (tooltipFlag.isAdvanced()) {
                tooltip.add(Component.translatable("text.cobblemon_qol_suite.jei.technical_id", ingredient.speciesId())
                        .withStyle(ChatFormatting.WHITE));
                if (!ingredient.formName().isBlank()) {
                    // Unlike the translated form line above, this shows the stored form name
                    // exactly as kept in the record.
                    tooltip.add(Component.literal("Form: " + ingredient.formName()).withStyle(ChatFormatting.WHITE));
                }
                if (!ingredient.aspects().isEmpty()) {
                    tooltip.add(Component.literal("Aspects: " + String.join(", ", ingredient.aspects())).withStyle(ChatFormatting.WHITE));
                }
            }
        });
        return tooltip;
    }
}
