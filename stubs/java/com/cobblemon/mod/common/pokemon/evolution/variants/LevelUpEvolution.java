// Stand-in for Cobblemon's LevelUpEvolution: an evolution that happens on level up once its requirements are met.
package com.cobblemon.mod.common.pokemon.evolution.variants;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;

public class LevelUpEvolution extends Evolution {
}
