/*
 * A plain snapshot of the Pokémon facts that routing uses: id, living dex key, species id, shiny
 * and alpha flags, IV sum, perfect IV count, and labels in insertion order.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;

public final class RoutingPokemonInfo {
    public UUID pokemonId;
    public LivingDexEntryKey livingDexKey = new LivingDexEntryKey();
    public String speciesId = "";
    public boolean shiny;
    public boolean alpha;
    public int totalIv;
    public int perfectIvCount;
    public Set<String> labels = new LinkedHashSet<>();

    public RoutingPokemonInfo copy() {
        RoutingPokemonInfo copy = new RoutingPokemonInfo();
        copy.pokemonId = pokemonId;
        // The living dex key is shared by reference; only the labels get a new set in the copy.
        copy.livingDexKey = livingDexKey;
        copy.speciesId = speciesId;
        copy.shiny = shiny;
        copy.alpha = alpha;
        copy.totalIv = totalIv;
        copy.perfectIvCount = perfectIvCount;
        copy.labels.addAll(labels);
        return copy;
    }
}
