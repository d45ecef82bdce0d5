/*
 * Decides which highlight categories a Pokémon falls into and pairs each with its colour, yielding
 * a match for the renderer or null. Each category is gated by its config flag. Radiant, alpha,
 * hidden-ability and high-IV colours come from the client config, while the shiny and
 * special-species colours come from the cached server palette. Entries are added in a fixed order,
 * which the renderer turns into the clockwise order of arcs around the slot.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerPokemonSorts;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonRarityResolver;

public final class PcBoxHighlightResolver {
    private PcBoxHighlightResolver() {
    }

    public static PcBoxHighlightMatch resolve(Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }

        PcBoxHighlightConfig config = CobblemonQoLConfig.pcBoxHighlights == null
                ? PcBoxHighlightConfig.createDefault()
                : CobblemonQoLConfig.pcBoxHighlights.sanitize();
        if (!config.enabled) {
            return null;
        }

        PcBoxHighlightServerPalette palette = PcBoxHighlightPaletteCache.current();
        // Sized to the number of categories, the most entries one Pokémon can get.
        List<PcBoxHighlightMatch.Entry> matches = new ArrayList<>(PcBoxHighlightCategory.values().length);

        // The order of these calls sets the order of arcs: radiant first, starting at the top-left
        // corner.
        add(matches, config.showRadiant && PcBoxHighlightRadiantSupport.isRadiant(pokemon),
                PcBoxHighlightCategory.RADIANT, config.radiantColorRgb());
        add(matches, config.showShiny && pokemon.getShiny(),
                PcBoxHighlightCategory.SHINY, palette.shinyRgb());
        add(matches, config.showAlpha && pokemon.isAlpha(),
                PcBoxHighlightCategory.ALPHA, config.alphaColorRgb());

        // The four species checks are made independently, so a species that is in more than one
        // group gets one entry per group.
        if (config.showSpecialSpecies) {
            add(matches, CobblemonRarityResolver.isLegendary(pokemon.getSpecies()),
                    PcBoxHighlightCategory.LEGENDARY, palette.legendaryRgb());
            add(matches, CobblemonRarityResolver.isMythical(pokemon.getSpecies()),
                    PcBoxHighlightCategory.MYTHICAL, palette.mythicalRgb());
            add(matches, CobblemonRarityResolver.isUltraBeast(pokemon.getSpecies()),
                    PcBoxHighlightCategory.ULTRA_BEAST, palette.ultraBeastRgb());
            add(matches, CobblemonRarityResolver.isParadox(pokemon.getSpecies()),
                    PcBoxHighlightCategory.PARADOX, palette.paradoxRgb());
        }

        add(matches, config.showHiddenAbility && PcOrganizerPokemonSorts.hasHiddenAbility(pokemon),
                PcBoxHighlightCategory.HIDDEN_ABILITY, config.hiddenAbilityColorRgb());
        // A Pokémon matches when its perfect-IV count reaches the threshold, inclusive.
        add(matches, config.showHighIv && PcOrganizerPokemonSorts.perfectIvCount(pokemon) >= config.highIvThreshold,
                PcBoxHighlightCategory.HIGH_IV, config.highIvColorRgb());

        // Null rather than an empty match, so callers treat "no highlight" the same as a null
        // Pokémon or a disabled feature.
        return matches.isEmpty() ? null : new PcBoxHighlightMatch(matches);
    }

    private static void add(List<PcBoxHighlightMatch.Entry> matches,
                            boolean applies,
                            PcBoxHighlightCategory category,
                            int colorRgb) {
        if (applies) {
            matches.add(new PcBoxHighlightMatch.Entry(category, colorRgb));
        }
    }
}
