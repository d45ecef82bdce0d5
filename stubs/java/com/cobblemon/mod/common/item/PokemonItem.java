// Stand-in for Cobblemon's PokemonItem: an item stack that shows a Pokémon (species and aspects), named after it.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.Set;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

public class PokemonItem extends Item {
    public static final DataComponentType<RenderablePokemon> POKEMON = new DataComponentType<>() {};

    PokemonItem() { super(new Item.Properties().stacksTo(1)); }

    /**
     * The tint argument is ignored in this stub; Cobblemon's PokemonItem.from keeps the tint with
     * the species and aspects.
     */
    public static ItemStack from(Species species, Set<String> aspects, int count, Vector4f tint) {
        ItemStack stack = new ItemStack(CobblemonItems.POKEMON_MODEL, count);
        stack.set(POKEMON, new RenderablePokemon(species, aspects, ItemStack.EMPTY));
        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        RenderablePokemon pokemon = stack.get(POKEMON);
        return pokemon == null ? super.getName(stack) : pokemon.getSpecies().getTranslatedName();
    }
}
