/*
 * Collects the Pokémon entries to show around one Pokémon ingredient: its pre-evolution, other
 * forms of the same species, evolution targets, and the item ids used by catalog evolution
 * recipes. build resolves the ingredient to form data, then reads its pre-evolution and
 * evolutions, scans the current ingredient registry for same-species entries, and scans catalog
 * recipes whose source matches by unique id. Each group goes into an insertion-ordered map keyed
 * by unique id, so repeats are dropped and the first one seen is kept. The record constructor then
 * fixes the final lists.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.overview;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.PreEvolution;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;
import net.minecraft.resources.ResourceLocation;

public record PokemonNavigation(List<JeiPokemonIngredient> previous, List<JeiPokemonIngredient> forms,
                                List<JeiPokemonIngredient> next, List<ResourceLocation> evolutionItems) {
    /**
     * Null lists become empty and the others are copied with List.copyOf. Item ids are
     * deduplicated and sorted by string form, so [b:x, a:y, b:x] becomes [a:y, b:x].
     */
    public PokemonNavigation {
        previous = copy(previous);
        forms = copy(forms);
        next = copy(next);
        evolutionItems = evolutionItems == null
                ? List.of()
                : evolutionItems.stream().distinct().sorted(Comparator.comparing(ResourceLocation::toString)).toList();
    }

    public static PokemonNavigation build(final JeiPokemonIngredient ingredient, final JeiCatalogData catalog) {
        final Map<String, JeiPokemonIngredient> previous = new LinkedHashMap<>();
        final Map<String, JeiPokemonIngredient> next = new LinkedHashMap<>();
        final Map<String, JeiPokemonIngredient> forms = new LinkedHashMap<>();
        final List<ResourceLocation> items = new ArrayList<>();

        // If resolution yields nothing, previous and next get no entries from form data, but forms
        // and catalog recipes are still processed below.
        JeiPokemonIngredientResolver.resolve(ingredient).ifPresent(resolved -> {
            final PreEvolution preEvolution = resolved.form().getPreEvolution();
            if (preEvolution != null && preEvolution.getSpecies() != null && preEvolution.getForm() != null) {
                add(previous, fromForm(preEvolution.getForm()));
            }

            // The double cast lets the loop treat the form's evolutions as Set<Evolution>.
            for (final Evolution evolution : (Set<Evolution>) (Set) resolved.form().getEvolutions()) {
                final JeiPokemonIngredient target = result(evolution.getResult());
                if (target != null) {
                    add(next, target);
                }
            }
        });

        for (final JeiPokemonIngredient candidate : JeiPokemonIngredientRegistry.current()) {
            // Same species id but a different unique id counts as another form, which keeps the
            // ingredient itself out of the list.
            if (candidate.speciesId().equals(ingredient.speciesId()) && !candidate.uniqueId().equals(ingredient.uniqueId())) {
                add(forms, candidate);
            }
        }

        if (catalog != null) {
            for (final JeiCatalogData.EvolutionItemRecipe evolution : catalog.evolutions) {
                // Catalog targets are added after form-data evolutions, so a target already found
                // there keeps its first entry. Every matching recipe contributes its item ids, and
                // the constructor removes repeats.
                if (JeiPokemonIngredient.from(evolution.from()).uniqueId().equals(ingredient.uniqueId())) {
                    evolution.itemIds().forEach(items::add);
                    add(next, JeiPokemonIngredient.from(evolution.to()));
                }
            }
        }

        return new PokemonNavigation(List.copyOf(previous.values()), List.copyOf(forms.values()), List.copyOf(next.values()), items);
    }

    /**
     * Returns null when the result has no renderable species or form, or when any exception is
     * thrown, so add skips it. A standard form gets an empty form name and no aspects.
     */
    private static JeiPokemonIngredient result(final PokemonProperties properties) {
        try {
            final RenderablePokemon renderable = properties.asRenderablePokemon();
            if (renderable == null || renderable.getSpecies() == null || renderable.getForm() == null) {
                return null;
            }
            final FormData form = renderable.getForm();
            if (JeiPokemonIngredientResolver.isStandardForm(new JeiPokemonIngredientResolver.ResolvedPokemon(renderable.getSpecies(), form))) {
                return new JeiPokemonIngredient(renderable.getSpecies().getResourceIdentifier(), "", List.of());
            }
            // The aspects are copied into a new list.
            return new JeiPokemonIngredient(renderable.getSpecies().getResourceIdentifier(), form.getName(), new ArrayList<>(renderable.getAspects()));
        } catch (final Exception ignored) {
            return null;
        }
    }

    /**
     * Builds the ingredient the same way as result, but from FormData directly and with the form's
     * own aspects.
     */
    private static JeiPokemonIngredient fromForm(final FormData form) {
        if (JeiPokemonIngredientResolver.isStandardForm(new JeiPokemonIngredientResolver.ResolvedPokemon(form.getSpecies(), form))) {
            return new JeiPokemonIngredient(form.getSpecies().getResourceIdentifier(), "", List.of());
        }
        return new JeiPokemonIngredient(form.getSpecies().getResourceIdentifier(), form.getName(), form.getAspects());
    }

    private static void add(final Map<String, JeiPokemonIngredient> target, final JeiPokemonIngredient ingredient) {
        if (ingredient != null) {
            // putIfAbsent keeps the first ingredient for each unique id.
            target.putIfAbsent(ingredient.uniqueId(), ingredient);
        }
    }

    private static List<JeiPokemonIngredient> copy(final List<JeiPokemonIngredient> values) {
        return values == null ? List.of() : List.copyOf(values);
    }
}
