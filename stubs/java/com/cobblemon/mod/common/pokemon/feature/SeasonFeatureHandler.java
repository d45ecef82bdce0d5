// Stand-in for Cobblemon's SeasonFeatureHandler: sets a Pokémon's "season" feature from the season at its place, refreshing its aspects.
package com.cobblemon.mod.common.pokemon.feature;

import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

public final class SeasonFeatureHandler {
    public static final SeasonFeatureHandler INSTANCE = new SeasonFeatureHandler();

    private SeasonFeatureHandler() {
    }

    public void updateSeason(Pokemon pokemon, LevelAccessor level, BlockPos pos) {
        updateSeason(pokemon, TagSeasonResolver.INSTANCE.invoke(level, pos));
    }

    public void updateSeason(Pokemon pokemon, CobblemonSeason season) {
        StringSpeciesFeature feature = pokemon.getFeature("season");
        if (feature == null) return;
        feature.setValue(season.name().toLowerCase(Locale.ROOT));
        pokemon.updateAspects();
    }
}
