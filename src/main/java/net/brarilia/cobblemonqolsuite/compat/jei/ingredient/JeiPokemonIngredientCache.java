/*
 * Caches the item stack drawn for each Pokemon ingredient in a concurrent map keyed by uniqueId.
 * On a miss it resolves the ingredient and asks Cobblemon's PokemonItem for a stack carrying the
 * rendered aspects. An unresolvable ingredient, a thrown exception or an empty stack falls back to
 * a poke ball item, or to paper when that item isn't registered. The registry's rebuild() calls
 * clear(), so stacks made for an older ingredient list are dropped.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class JeiPokemonIngredientCache {
    private static final Map<String, ItemStack> VISUAL_STACKS = new ConcurrentHashMap<>();
    private static final ResourceLocation FALLBACK_ITEM = ResourceLocation.fromNamespaceAndPath("cobblemon", "poke_ball");

    private JeiPokemonIngredientCache() {
    }

    public static ItemStack visualStack(JeiPokemonIngredient ingredient) {
        // The factory runs once per key, and every ingredient with the same uniqueId gets the same
        // stack instance, so changing a returned stack changes later renders too.
        return VISUAL_STACKS.computeIfAbsent(ingredient.uniqueId(), ignored -> createVisualStack(ingredient));
    }

    public static void clear() {
        VISUAL_STACKS.clear();
    }

    private static ItemStack createVisualStack(JeiPokemonIngredient ingredient) {
        return JeiPokemonIngredientResolver.resolve(ingredient)
                .map(resolved -> createPokemonStack(resolved.species(), resolved.form(), ingredient))
                .filter(stack -> !stack.isEmpty())
                .orElseGet(JeiPokemonIngredientCache::fallbackStack);
    }

    private static ItemStack createPokemonStack(Species species, FormData form, JeiPokemonIngredient ingredient) {
        // Any exception from the item factory becomes EMPTY, which the isEmpty filter in
        // createVisualStack then replaces with the fallback stack.
        try {
            return PokemonItem.from(
                    species,
                    new LinkedHashSet<>(JeiPokemonIngredientResolver.renderAspects(species, form, ingredient.aspects())),
                    1,
                    null);
        } catch (Exception ignored) {
            return ItemStack.EMPTY;
        }
    }

    private static ItemStack fallbackStack() {
        Item item = BuiltInRegistries.ITEM.get(FALLBACK_ITEM);
        // An unregistered id comes back as air from the item registry, so both the null and the
        // air case lead to paper.
        if (item != null && item != Items.AIR) {
            return new ItemStack(item);
        }
        return new ItemStack(Items.PAPER);
    }
}
