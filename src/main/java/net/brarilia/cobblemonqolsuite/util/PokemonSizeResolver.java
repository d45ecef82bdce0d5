/*
 * Reports a Pokémon's size by wrapping the PokemonSize helper, using a scale of 1.0 when the
 * Pokémon or entity is null. format and component produce "Category (1.23x)", or "Alpha (…)" with
 * a fixed English label when the Pokémon is an alpha. Alphas use effectiveScale, while others use
 * the scale modifier. Each entity overload just unwraps the entity to its Pokemon.
 */
package net.brarilia.cobblemonqolsuite.util;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.pokemon.PokemonSize;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PokemonSizeResolver {
    private PokemonSizeResolver() {
    }

    public static float scale(Pokemon pokemon) {
        return pokemon == null ? 1.0F : PokemonSize.scaleModifier(pokemon);
    }

    public static float scale(PokemonEntity entity) {
        return entity == null ? 1.0F : scale(entity.getPokemon());
    }

    public static float effectiveScale(Pokemon pokemon) {
        return pokemon == null ? 1.0F : PokemonSize.effectiveScale(pokemon);
    }

    public static String format(Pokemon pokemon) {
        if (pokemon == null) {
            return multiplier(1.0F);
        }
        if (pokemon.isAlpha()) {
            return "Alpha (" + multiplier(effectiveScale(pokemon)) + ")";
        }

        // getString resolves the category in the language loaded where this runs, whereas
        // component keeps the key translatable so each viewer sees their own language.
        String category = Component.translatable(PokemonSize.translationKey(pokemon)).getString();
        return category + " (" + multiplier(scale(pokemon)) + ")";
    }

    public static String format(PokemonEntity entity) {
        return entity == null ? multiplier(1.0F) : format(entity.getPokemon());
    }

    public static Component component(Pokemon pokemon) {
        if (pokemon == null) {
            return Component.literal(multiplier(1.0F)).withStyle(ChatFormatting.WHITE);
        }
        if (pokemon.isAlpha()) {
            return Component.literal("Alpha (" + multiplier(effectiveScale(pokemon)) + ")")
                    .withStyle(ChatFormatting.WHITE);
        }

        MutableComponent result = Component.translatable(PokemonSize.translationKey(pokemon)).withStyle(ChatFormatting.WHITE);
        result.append(Component.literal(" (" + multiplier(scale(pokemon)) + ")")
                .withStyle(ChatFormatting.WHITE));
        return result;
    }

    public static Component component(PokemonEntity entity) {
        return entity == null ? Component.literal(multiplier(1.0F)).withStyle(ChatFormatting.WHITE) : component(entity.getPokemon());
    }

    /**
     * Uses two decimals with Locale.ROOT, so the decimal point is always a dot; for example 1.234
     * becomes "1.23x".
     */
    private static String multiplier(float scale) {
        return String.format(Locale.ROOT, "%.2fx", scale);
    }
}
