/*
 * Builds and caches the overview recipe list, with one recipe for each Pokémon and section. The
 * catalog variant first widens the input to every Pokémon reachable through previous, form and
 * next links, then builds each Pokémon's navigation; the other variants give every recipe empty
 * navigation. Each rebuild replaces the immutable list returned by current, which is empty until
 * the first rebuild.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.overview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientRegistry;

public final class PokemonOverviewRegistry {
    private static List<PokemonOverviewRecipe> cached = List.of();
    private PokemonOverviewRegistry() {}
    public static List<PokemonOverviewRecipe> current() { return cached; }

    public static List<PokemonOverviewRecipe> rebuild(List<JeiPokemonIngredient> ingredients, JeiCatalogData catalog) {
        Map<String, JeiPokemonIngredient> family = new LinkedHashMap<>();
        // Duplicate unique ids are dropped, keeping the first one, and insertion order is
        // preserved.
        for (JeiPokemonIngredient ingredient : ingredients) family.putIfAbsent(ingredient.uniqueId(), ingredient);
        List<JeiPokemonIngredient> pending = new ArrayList<>(family.values());
        // pending grows while this loop runs, so each newly found target is expanded in turn; the
        // map queues each id only once, so the walk stops when no new ids appear.
        for (int index = 0; index < pending.size(); index++) {
            PokemonNavigation navigation = PokemonNavigation.build(pending.get(index), catalog);
            addNavigationTargets(family, pending, navigation.previous());
            addNavigationTargets(family, pending, navigation.forms());
            addNavigationTargets(family, pending, navigation.next());
        }
        List<PokemonOverviewRecipe> recipes = new ArrayList<>();
        for (JeiPokemonIngredient ingredient : family.values()) {
            PokemonNavigation navigation = PokemonNavigation.build(ingredient, catalog);
            for (PokemonOverviewSection section : PokemonOverviewSection.values()) {
                recipes.add(new PokemonOverviewRecipe(ingredient, section, navigation));
            }
        }
        cached = List.copyOf(recipes);
        return cached;
    }

    private static void addNavigationTargets(Map<String, JeiPokemonIngredient> family, List<JeiPokemonIngredient> pending, List<JeiPokemonIngredient> targets) {
        for (JeiPokemonIngredient target : targets) {
            // putIfAbsent returns null only for a new id, which is then queued.
            if (family.putIfAbsent(target.uniqueId(), target) == null) pending.add(target);
        }
    }

    /**
     * Without a catalog there is no link walk and no deduplication, and every recipe shares one
     * empty navigation, so no navigation slots or labels appear.
     */
    public static List<PokemonOverviewRecipe> rebuild(List<JeiPokemonIngredient> ingredients) {
        List<PokemonOverviewRecipe> recipes = new ArrayList<>();
        PokemonNavigation navigation = new PokemonNavigation(List.of(), List.of(), List.of(), List.of());
        for (JeiPokemonIngredient ingredient : ingredients)
            for (PokemonOverviewSection section : PokemonOverviewSection.values())
                recipes.add(new PokemonOverviewRecipe(ingredient, section, navigation));
        cached = List.copyOf(recipes);
        return cached;
    }

    public static List<PokemonOverviewRecipe> rebuild() { return rebuild(JeiPokemonIngredientRegistry.current()); }
}
