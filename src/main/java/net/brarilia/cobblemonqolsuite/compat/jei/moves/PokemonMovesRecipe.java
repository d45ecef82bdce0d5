/*
 * Immutable description of one page of one Pokémon's moves for one learn method, together with the
 * page position and the full move count.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.moves;

import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;

public record PokemonMovesRecipe(
    JeiPokemonIngredient pokemon,
    Method method,
    List<MoveEntry> moves,
    int pageIndex,
    int pageCount,
    int totalMoveCount
) {
    /**
     * Null moves become an empty list, and pageCount is at least 1. pageIndex is clamped into
     * range, so index 5 with 3 pages becomes 2. totalMoveCount is never below this page's size.
     */
    public PokemonMovesRecipe {
        moves = moves == null ? List.of() : List.copyOf(moves);
        pageCount = Math.max(1, pageCount);
        pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));
        totalMoveCount = Math.max(moves.size(), totalMoveCount);
    }

    /**
     * The page part is 1-based, matching the page number drawn on screen.
     */
    public String stableKey() { return pokemon.uniqueId() + "|" + method.id() + "|page_" + (pageIndex + 1); }
    public enum Method {
        LEVEL_UP("level"),
        TM("tm"),
        EGG("egg");

        private final String id;
        Method(String id) { this.id = id; }
        public String id() { return id; }
    }

    public record MoveEntry(int level, String name, String type, String category, int power, int accuracy, int pp) {}
}
