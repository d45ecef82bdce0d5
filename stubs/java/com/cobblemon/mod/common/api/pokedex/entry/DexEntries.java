// Stand-in for Cobblemon's DexEntries: the dex entries by id; the host builds one per implemented species, a form each.
package com.cobblemon.mod.common.api.pokedex.entry;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class DexEntries {
    public static final DexEntries INSTANCE = new DexEntries();
    private Map<ResourceLocation, PokedexEntry> entries;

    private DexEntries() {
    }

    /**
     * Built once, on the first call, from the species implemented then, and never rebuilt;
     * Cobblemon reads its dex entries from data instead.
     */
    public synchronized Map<ResourceLocation, PokedexEntry> getEntries() {
        if (entries == null) {
            entries = new LinkedHashMap<>();
            for (Species species : PokemonSpecies.getImplemented()) {
                List<PokedexForm> forms = new ArrayList<>();
                forms.add(new PokedexForm(species.getStandardForm().getName(), Set.of(species.getStandardForm().getName())));
                for (FormData form : species.getForms()) {
                    if (!form.getName().equals(species.getStandardForm().getName())) forms.add(new PokedexForm(form.getName(), Set.of(form.getName())));
                }
                ResourceLocation id = species.getResourceIdentifier();
                entries.put(id, new PokedexEntry(id, id, Set.of(), Set.of(), forms, List.of()));
            }
        }
        return entries;
    }
}
