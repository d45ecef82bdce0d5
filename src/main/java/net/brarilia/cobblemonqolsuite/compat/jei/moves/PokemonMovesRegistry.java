/*
 * Builds and caches JEI move pages for Pokémon ingredients. rebuild walks the given ingredients
 * and takes each one's pages from BY_POKEMON, building missing ones from the resolved form's
 * learnset. It then stores the flattened result for current(). Level-up, TM and egg moves are each
 * split into pages of MOVES_PER_PAGE entries. clear empties both caches, so the next rebuild
 * resolves every Pokémon again.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;

public final class PokemonMovesRegistry {
    public static final int MOVES_PER_PAGE = 8;
    private static List<PokemonMovesRecipe> cached = List.of();
    /**
     * Keyed by the ingredient's uniqueId; entries persist across rebuild calls until clear.
     */
    private static final Map<String, List<PokemonMovesRecipe>> BY_POKEMON = new LinkedHashMap<>();
    private PokemonMovesRegistry() {}
    public static List<PokemonMovesRecipe> rebuild(List<JeiPokemonIngredient> ingredients) {
        List<PokemonMovesRecipe> recipes = new ArrayList<>();
        // An ingredient whose uniqueId is already cached reuses its pages without resolving again.
        for (JeiPokemonIngredient ingredient : ingredients) recipes.addAll(BY_POKEMON.computeIfAbsent(ingredient.uniqueId(), ignored -> build(ingredient)));
        cached = List.copyOf(recipes);
        return cached;
    }
    public static void clear() { cached = List.of(); BY_POKEMON.clear(); }
    public static List<PokemonMovesRecipe> current() { return cached; }
    private static List<PokemonMovesRecipe> build(JeiPokemonIngredient ingredient) {
        List<PokemonMovesRecipe> recipes = new ArrayList<>();
        // If resolution fails or the form has no learnset, an empty list is returned and cached,
        // and it is not retried until clear.
        JeiPokemonIngredientResolver.resolve(ingredient).ifPresent(resolved -> {
            Learnset learnset = resolved.form().getMoves();
            if (learnset == null) return;
            List<PokemonMovesRecipe.MoveEntry> levels = new ArrayList<>();
            // Levels are visited in ascending key order; moves within one level keep the
            // learnset's order.
            learnset.getLevelUpMoves().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> entry.getValue().forEach(move -> levels.add(toEntry(entry.getKey(), move))));
            paginate(recipes, ingredient, PokemonMovesRecipe.Method.LEVEL_UP, levels);
            paginate(recipes, ingredient, PokemonMovesRecipe.Method.TM, unique(learnset.getTmMoves()));
            paginate(recipes, ingredient, PokemonMovesRecipe.Method.EGG, unique(learnset.getEggMoves()));
        });
        return List.copyOf(recipes);
    }
    /**
     * Sorts by display name, then keeps the first entry for each internal name. Entries get level
     * 0, which the category shows as "-".
     */
    private static List<PokemonMovesRecipe.MoveEntry> unique(List<MoveTemplate> moves) {
        Map<String, PokemonMovesRecipe.MoveEntry> unique = new LinkedHashMap<>();
        if (moves != null) {
            moves.stream()
                .sorted(Comparator.comparing(move -> move.getDisplayName().getString()))
                .forEach(move -> unique.putIfAbsent(move.getName(), toEntry(0, move)));
        }
        return List.copyOf(unique.values());
    }
    /**
     * Power and accuracy are rounded to int, so a power of 0.0 becomes 0 and is drawn as "-".
     */
    private static PokemonMovesRecipe.MoveEntry toEntry(int level, MoveTemplate move) {
        return new PokemonMovesRecipe.MoveEntry(
            level,
            move.getDisplayName().getString(),
            move.getElementalType().getDisplayName().getString(),
            move.getDamageCategory().getDisplayName().getString(),
            (int) Math.round(move.getPower()),
            (int) Math.round(move.getAccuracy()),
            move.getPp()
        );
    }
    private static void paginate(List<PokemonMovesRecipe> recipes, JeiPokemonIngredient pokemon, PokemonMovesRecipe.Method method, List<PokemonMovesRecipe.MoveEntry> moves) {
        // An empty method adds no pages at all, not even one empty page.
        if (moves.isEmpty()) return;
        // Ceiling division: 17 moves give (17 + 7) / 8 = 3 pages holding 8, 8 and 1 entries.
        int pageCount = (moves.size() + MOVES_PER_PAGE - 1) / MOVES_PER_PAGE;
        for (int page = 0; page < pageCount; page++) {
            int from = page * MOVES_PER_PAGE;
            int to = Math.min(moves.size(), from + MOVES_PER_PAGE);
            // The subList view is copied by the recipe's constructor. Every page carries the full
            // list size as totalMoveCount.
            recipes.add(new PokemonMovesRecipe(pokemon, method, moves.subList(from, to), page, pageCount, moves.size()));
        }
    }
}
