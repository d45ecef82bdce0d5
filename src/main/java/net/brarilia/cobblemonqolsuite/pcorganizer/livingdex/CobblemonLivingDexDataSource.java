/*
 * Reads Cobblemon's implemented species and Pokédex entries and copies them into plain livingdex
 * data objects, one LivingDexSpeciesData per species. load first folds all dex entries into one
 * entry per species id. Then, for each species, it converts the standard form, every other form
 * whose normalized name differs from the standard form's, and the species' combined dex entry if
 * there is one. The result is sorted by national dex number and then by species id.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import com.cobblemon.mod.common.api.pokedex.entry.DexEntries;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexCosmeticVariation;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class CobblemonLivingDexDataSource {
    /**
     * Returns a new list on each call. A species without a combined dex entry keeps the empty
     * default dexEntry rather than null.
     */
    public List<LivingDexSpeciesData> load() {
        Map<ResourceLocation, PokedexEntry> combinedDexEntries = combineDexEntriesBySpecies();
        List<LivingDexSpeciesData> speciesData = new ArrayList<>();

        for (Species speciesEntry : PokemonSpecies.INSTANCE.getImplemented()) {
            LivingDexSpeciesData data = new LivingDexSpeciesData();
            data.speciesId = speciesEntry.getResourceIdentifier().toString();
            data.displayName = speciesEntry.getName();
            data.nationalDexNumber = speciesEntry.getNationalPokedexNumber();
            data.standardForm = convertForm(speciesEntry.getStandardForm());

            for (FormData form : speciesEntry.getForms()) {
                String normalized = normalize(form.getName());
                // Names are compared trimmed and lowercased, so a form named "normal " counts as
                // the standard form and is skipped instead of being listed a second time.
                if (normalized.equals(normalize(data.standardForm.name))) {
                    continue;
                }
                data.additionalForms.add(convertForm(form));
            }

            // Looked up by resource identifier, which is the same key combineDexEntriesBySpecies
            // takes from each entry's species id.
            PokedexEntry entry = combinedDexEntries.get(speciesEntry.getResourceIdentifier());
            if (entry != null) {
                data.dexEntry = convertDexEntry(entry);
            }

            speciesData.add(data);
        }

        // The implemented species are re-sorted here so callers get dex order, with the species id
        // string breaking ties between species that share a number.
        speciesData.sort(Comparator.<LivingDexSpeciesData>comparingInt(data -> data.nationalDexNumber)
                .thenComparing(data -> data.speciesId));
        return speciesData;
    }

    /**
     * Several registry entries can name the same species. Each is cloned before it enters the map,
     * and later ones are folded into the first with combinedWith in the registry's iteration
     * order; the map keeps first-seen key order.
     */
    private Map<ResourceLocation, PokedexEntry> combineDexEntriesBySpecies() {
        Map<ResourceLocation, PokedexEntry> combined = new LinkedHashMap<>();
        for (PokedexEntry entry : DexEntries.INSTANCE.getEntries().values()) {
            combined.merge(entry.getSpeciesId(), entry.clone(), PokedexEntry::combinedWith);
        }
        return combined;
    }

    private LivingDexFormData convertForm(FormData form) {
        LivingDexFormData data = new LivingDexFormData();
        data.name = form.getName();
        data.labels = new LinkedHashSet<>(form.getLabels());
        data.aspects = new LinkedHashSet<>(form.getAspects());
        // Battle-only status is computed once here from the form's labels and stored, so the
        // catalog builder can read it as battleOnlyHeuristic.
        data.battleOnlyHeuristic = isBattleOnly(form);

        for (Gender gender : form.getPossibleGenders()) {
            // Gender enum names are stored trimmed and lowercased, which is the "male"/"female"
            // spelling the catalog builder checks for.
            data.possibleGenders.add(normalize(gender.name()));
        }
        return data;
    }

    private LivingDexDexEntryData convertDexEntry(PokedexEntry entry) {
        LivingDexDexEntryData data = new LivingDexDexEntryData();
        data.displayAspects = new LinkedHashSet<>(entry.getDisplayAspects());
        data.conditionAspects = new LinkedHashSet<>(entry.getConditionAspects());

        for (PokedexForm form : entry.getForms()) {
            LivingDexPokedexFormData formData = new LivingDexPokedexFormData();
            formData.displayForm = form.getDisplayForm();
            formData.unlockForms = new LinkedHashSet<>(form.getUnlockForms());
            data.forms.add(formData);
        }

        for (PokedexCosmeticVariation variation : entry.getVariations()) {
            LivingDexVariationData variationData = new LivingDexVariationData();
            variationData.displayName = variation.getDisplayName();
            variationData.aspects = new ArrayList<>(variation.getAspects());
            data.variations.add(variationData);
        }

        return data;
    }

    /**
     * Labels are normalized before matching, so "Mega" or " GMAX" count here, unlike the
     * exact-string label sets in the catalog builder.
     */
    private boolean isBattleOnly(FormData form) {
        Set<String> labels = form.getLabels();
        for (String label : labels) {
            String normalized = normalize(label);
            if (normalized.equals("mega")
                    || normalized.equals("primal")
                    || normalized.equals("gmax")
                    || normalized.equals("totem")) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        // Null becomes the empty string, so comparisons on the result never throw.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
