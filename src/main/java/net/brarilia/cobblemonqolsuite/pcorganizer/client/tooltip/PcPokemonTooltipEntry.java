/*
 * One named, optional tooltip line for a Pokémon: a config predicate and a Pokémon predicate
 * decide whether the line applies, and a provider function produces it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.network.chat.Component;

public final class PcPokemonTooltipEntry {
    private final String id;
    private final Predicate<PcConfig.PokemonTooltips> configCheck;
    private final Predicate<Pokemon> pokemonCheck;
    private final Function<Pokemon, Component> componentProvider;

    /**
     * All four arguments are required; a null throws NullPointerException naming the parameter.
     */
    public PcPokemonTooltipEntry(String id, Predicate<PcConfig.PokemonTooltips> configCheck,
                                 Predicate<Pokemon> pokemonCheck,
                                 Function<Pokemon, Component> componentProvider) {
        this.id = Objects.requireNonNull(id, "id");
        this.configCheck = Objects.requireNonNull(configCheck, "configCheck");
        this.pokemonCheck = Objects.requireNonNull(pokemonCheck, "pokemonCheck");
        this.componentProvider = Objects.requireNonNull(componentProvider, "componentProvider");
    }

    public String id() { return id; }

    /**
     * Returns null when either argument is null or either check fails. The config check runs
     * first, so the Pokémon check runs only for enabled lines. Otherwise it returns the provider's
     * result, which may itself be null.
     */
    public Component component(Pokemon pokemon, PcConfig.PokemonTooltips config) {
        if (pokemon == null || config == null) return null;
        if (!configCheck.test(config) || !pokemonCheck.test(pokemon)) return null;
        return componentProvider.apply(pokemon);
    }
}
