// Stand-in for Cobblemon's TradeEvolution: an evolution on trade for a partner matching requiredContext.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;

public class TradeEvolution extends Evolution {
    private PokemonProperties requiredContext;

    public PokemonProperties getRequiredContext() {
        return requiredContext;
    }
}
