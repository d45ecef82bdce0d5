// Stand-in for Cobblemon's Search: the PC's parsed search text; a Pokémon passes when every filter accepts it.
package com.cobblemon.mod.common.api.storage.pc.search;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class Search {
    public static final Companion Companion = new Companion();
    private final Set<PokemonFilter> filters;
    private final Set<String> speciesTerms, otherTerms;

    public Search(Set<PokemonFilter> filters, Set<String> speciesTerms, Set<String> otherTerms) {
        this.filters = filters;
        this.speciesTerms = speciesTerms;
        this.otherTerms = otherTerms;
    }

    public boolean passes(Pokemon pokemon) {
        for (PokemonFilter f : filters) if (!f.test(pokemon)) return false;
        return true;
    }

    public static final class Companion {
        private final Search DEFAULT = new Search(Set.of(), Set.of(), Set.of());

        private Companion() {}

        public Search getDEFAULT() { return DEFAULT; }

        /** Every word must match the Pokémon's name, species, type, nature, ability or gender, or be "shiny". */
        public Search of(String text) {
            Set<PokemonFilter> filters = new LinkedHashSet<>();
            Set<String> terms = new LinkedHashSet<>();
            for (String word : text.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                if (word.isEmpty()) continue;
                terms.add(word);
                filters.add(p -> matches(p, word));
            }
            return new Search(filters, terms, Set.of());
        }

        private static boolean matches(Pokemon p, String word) {
            if (word.equals("shiny")) return p.getShiny();
            if (p.getDisplayName(false).getString().toLowerCase(Locale.ROOT).contains(word) || p.getSpecies().showdownId().contains(word)) return true;
            for (ElementalType t : p.getTypes()) if (t.getName().equals(word)) return true;
            return p.getNature().getName().getPath().equals(word) || p.getGender().name().toLowerCase(Locale.ROOT).equals(word)
                || (p.getAbility() != null && p.getAbility().getName().equals(word));
        }
    }
}
