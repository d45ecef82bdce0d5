/*
 * Builds the full list of Pokemon ingredients shown in JEI. Each implemented species contributes a
 * standard entry plus one entry per non-standard form with that form's aspects, deduplicated by
 * uniqueId. The list is then sorted and stored as an immutable copy that current() returns; it is
 * empty until rebuild() first runs. rebuild() also clears the visual-stack cache and
 * PokemonMovesRegistry, so data derived from the old list is dropped.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRegistry;

public final class JeiPokemonIngredientRegistry {
    /**
     * The whole list is replaced on each rebuild, never changed in place.
     */
    private static List<JeiPokemonIngredient> cached = List.of();

    private JeiPokemonIngredientRegistry() {
    }

    public static List<JeiPokemonIngredient> current() {
        return cached;
    }

    public static List<JeiPokemonIngredient> rebuild() {
        Map<String, JeiPokemonIngredient> ingredients = new LinkedHashMap<>();
        for (Species species : PokemonSpecies.getImplemented()) {
            // The standard entry has a blank form and no aspects, so its key is "<id>|standard".
            add(ingredients, new JeiPokemonIngredient(species.getResourceIdentifier(), "", List.of()));
            for (FormData form : species.getForms()) {
                // Forms the resolver treats as standard are skipped because the blank entry above
                // already stands for them.
                if (form == null || JeiPokemonIngredientResolver.isStandardForm(
                        new JeiPokemonIngredientResolver.ResolvedPokemon(species, form))) {
                    continue;
                }
                // The aspects here are the form's own, passed through the record's normalization,
                // not the rendered set that from() would build.
                add(ingredients, new JeiPokemonIngredient(species.getResourceIdentifier(), form.getName(), form.getAspects()));
            }
        }
        // Sort by dex number, then species id, standard form first, then form name and aspects
        List<JeiPokemonIngredient> sorted = new ArrayList<>(ingredients.values());
        // A species that no longer resolves sorts last through Integer.MAX_VALUE, and the 0/1 key
        // puts the blank standard form ahead of named forms, so for one species "alola" comes
        // before "galar".
        sorted.sort(Comparator
                .comparingInt((JeiPokemonIngredient ingredient) -> JeiPokemonIngredientResolver.resolve(ingredient)
                        .map(resolved -> resolved.species().getNationalPokedexNumber())
                        .orElse(Integer.MAX_VALUE))
                .thenComparing(ingredient -> ingredient.speciesId().toString())
                .thenComparing(ingredient -> ingredient.formName().isBlank() ? 0 : 1)
                .thenComparing(JeiPokemonIngredient::formName)
                .thenComparing(ingredient -> String.join(",", ingredient.aspects())));
        cached = List.copyOf(sorted);
        JeiPokemonIngredientCache.clear();
        PokemonMovesRegistry.clear();
        return cached;
    }

    private static void add(Map<String, JeiPokemonIngredient> ingredients, JeiPokemonIngredient ingredient) {
        // On a duplicate key the first entry added wins.
        ingredients.putIfAbsent(ingredient.uniqueId(), ingredient);
    }
}
