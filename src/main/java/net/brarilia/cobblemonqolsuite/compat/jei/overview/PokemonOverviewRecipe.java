/*
 * Pairs one Pokémon with one overview section and its navigation; stableKey joins the unique id
 * and section id with "|".
 */
package net.brarilia.cobblemonqolsuite.compat.jei.overview;

import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;

public record PokemonOverviewRecipe(JeiPokemonIngredient pokemon, PokemonOverviewSection section, PokemonNavigation navigation) {
    public String stableKey() { return pokemon.uniqueId() + "|" + section.id(); }
}
