/*
 * Lists the overview sections of a Pokémon entry, each tied to a fixed lowercase string id that
 * id() returns.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.overview;

public enum PokemonOverviewSection {
    PROFILE("profile"),
    BIOLOGY("biology"),
    STATS("stats"),
    TRAINING("training");

    private final String id;

    PokemonOverviewSection(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
