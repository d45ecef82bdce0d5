/*
 * Holds, in memory only, the set of Pokémon ids currently marked as protected; replace swaps in a
 * whole list while set changes one id. All methods synchronize on the class, and null ids are
 * ignored throughout.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PcOrganizerProtectedPokemonClientState {

    private static final Set<UUID> PROTECTED = new LinkedHashSet<>();

    private PcOrganizerProtectedPokemonClientState() {
    }

    public static synchronized boolean isProtected(UUID pokemonId) {
        return pokemonId != null && PROTECTED.contains(pokemonId);
    }

    /**
     * Replaces the whole set; a null list leaves it empty.
     */
    public static synchronized void replace(List<UUID> pokemonIds) {
        PROTECTED.clear();
        if (pokemonIds != null) {
            for (UUID pokemonId : pokemonIds) {
                if (pokemonId != null) {
                    PROTECTED.add(pokemonId);
                }
            }
        }
    }

    public static synchronized void set(UUID pokemonId, boolean protectedPokemon) {
        if (pokemonId == null) {
            return;
        }
        if (protectedPokemon) {
            PROTECTED.add(pokemonId);
        } else {
            PROTECTED.remove(pokemonId);
        }
    }

    public static synchronized void clear() {
        PROTECTED.clear();
    }
}
