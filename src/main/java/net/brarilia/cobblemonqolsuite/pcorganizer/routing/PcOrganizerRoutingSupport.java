/*
 * Turns a Cobblemon Pokemon into the plain RoutingPokemonInfo that routing works on: its id,
 * species, shiny and alpha flags, IV figures, species and form labels, and a living dex key. To
 * find the key, it builds catalog entries for the Pokémon's species only, keeps those whose gender
 * and aspects match, and picks the best form match. If the species is missing from the data, or no
 * entry matches, it builds the key directly from the Pokémon's form, gender and aspects. Every
 * string is trimmed and lower-cased before it is compared.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexCatalogBuilder;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.LivingDexSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;

public final class PcOrganizerRoutingSupport {
    /**
     * The six stats whose IVs are summed and checked for perfect values.
     */
    private static final Stats[] IV_STATS = {
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    };
    /**
     * The same builder is shared by every resolveLivingDexKey call, and each call builds a catalog
     * for just one species.
     */
    private static final LivingDexCatalogBuilder CATALOG_BUILDER = new LivingDexCatalogBuilder();

    private PcOrganizerRoutingSupport() {
    }

    public static RoutingPokemonInfo buildPokemonInfo(Pokemon pokemon, PcOrganizerProfile profile, List<LivingDexSpeciesData> speciesData) {
        RoutingPokemonInfo info = new RoutingPokemonInfo();
        // A null Pokémon gives an info with default values and a null id.
        if (pokemon == null) {
            return info;
        }
        info.pokemonId = pokemon.getUuid();
        info.speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        info.shiny = pokemon.getShiny();
        info.alpha = pokemon.isAlpha();
        info.totalIv = totalIv(pokemon);
        info.perfectIvCount = perfectIvCount(pokemon);
        // Labels go into a LinkedHashSet, so species labels come first and any label the form
        // repeats is kept only once.
        info.labels.addAll(pokemon.getSpecies().getLabels());
        info.labels.addAll(pokemon.getForm().getLabels());
        info.livingDexKey = resolveLivingDexKey(pokemon, profile, speciesData);
        return info;
    }

    /**
     * The pokemon and speciesData arguments must be non-null. speciesData is searched by exact
     * species id string, and only the first match is used.
     */
    public static LivingDexEntryKey resolveLivingDexKey(Pokemon pokemon, PcOrganizerProfile profile, List<LivingDexSpeciesData> speciesData) {
        LivingDexSettings settings = profile != null && profile.livingDex != null ? profile.livingDex : LivingDexSettings.createDefault();
        // Copy of the profile's living dex settings with the living dex forced on.
        LivingDexSettings synthetic = new LivingDexSettings();
        synthetic.enabled = true;
        synthetic.startBox = settings.startBox;
        synthetic.includeRegionalForms = settings.includeRegionalForms;
        synthetic.includeStableAlternateForms = settings.includeStableAlternateForms;
        synthetic.includeVisualGenderDifferences = settings.includeVisualGenderDifferences;
        synthetic.includeCosmeticAspects = settings.includeCosmeticAspects;
        synthetic.includeBattleOnlyForms = settings.includeBattleOnlyForms;
        synthetic.preferShinyRepresentative = settings.preferShinyRepresentative;

        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        LivingDexSpeciesData speciesDataEntry = speciesData.stream()
                .filter(data -> speciesId.equals(data.speciesId))
                .findFirst()
                .orElse(null);
        if (speciesDataEntry == null) {
            return fallbackLivingDexKey(pokemon, synthetic);
        }

        List<LivingDexEntryDescriptor> descriptors = CATALOG_BUILDER.buildCatalog(List.of(speciesDataEntry), synthetic);
        String normalizedForm = normalize(pokemon.getForm().getName());
        String normalizedStandardForm = normalize(speciesDataEntry.standardForm.name);
        Set<String> aspects = normalizeAll(pokemon.getAspects());
        // When gender differences are off, the key "none" is used, so the filter below only lets
        // through descriptors whose genderKey is also "none".
        String genderKey = synthetic.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";

        // Keeps descriptors of this species whose gender is neutral or matches, and whose required
        // and cosmetic aspects the Pokémon has in full. It then takes the highest form score and
        // breaks ties by the larger aspect count. For example, at equal score, a Pokémon with
        // aspects {shiny, alolan} prefers an entry that needs {alolan} over one that needs
        // nothing.
        return descriptors.stream()
                .filter(descriptor -> descriptor.speciesId.equals(speciesId))
                .filter(descriptor -> descriptor.genderKey.equals("none") || descriptor.genderKey.equals(genderKey))
                .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.requiredAspects)))
                .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.cosmeticAspects)))
                .max(Comparator
                        .comparingInt((LivingDexEntryDescriptor descriptor) -> formScore(descriptor, normalizedForm, normalizedStandardForm))
                        .thenComparingInt(descriptor -> descriptor.requiredAspects.size() + descriptor.cosmeticAspects.size()))
                .map(descriptor -> descriptor.key)
                .orElseGet(() -> fallbackLivingDexKey(pokemon, synthetic));
    }

    public static int totalIv(Pokemon pokemon) {
        int total = 0;
        // When each IV is in 0..31, the sum falls in 0..186, so six IVs of 31 give 186.
        for (Stats stat : IV_STATS) {
            total += pokemon.getIvs().getOrDefault(stat);
        }
        return total;
    }

    public static int perfectIvCount(Pokemon pokemon) {
        int perfect = 0;
        for (Stats stat : IV_STATS) {
            // An IV of 31 or higher counts as perfect, so the result is 0..6.
            if (pokemon.getIvs().getOrDefault(stat) >= 31) {
                perfect++;
            }
        }
        return perfect;
    }

    public static String normalize(String value) {
        // A null value becomes an empty string, so callers can compare results without null
        // checks; " Alolan " gives "alolan".
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The result is a new HashSet, so values that become equal after normalizing collapse into one
     * and the order is lost; a null input gives an empty set.
     */
    public static Set<String> normalizeAll(Collection<String> values) {
        Set<String> normalized = new HashSet<>();
        if (values == null) {
            return normalized;
        }
        for (String value : values) {
            normalized.add(normalize(value));
        }
        return normalized;
    }

    /**
     * Returns 10 when the descriptor's display form or canonical key equals the Pokémon's form, or
     * when the canonical key contains it. Returns 9 when the descriptor displays as "normal" and
     * the Pokémon is in the species' standard form, and 0 otherwise. For example, form "galar"
     * scores 10 against the canonical key "galar-form".
     */
    private static int formScore(LivingDexEntryDescriptor descriptor, String normalizedForm, String normalizedStandardForm) {
        String display = normalize(descriptor.displayForm);
        String canonical = normalize(descriptor.canonicalFormKey);
        if (display.equals(normalizedForm) || canonical.equals(normalizedForm) || canonical.contains(normalizedForm)) {
            return 10;
        }
        if ("normal".equals(display) && normalizedForm.equals(normalizedStandardForm)) {
            return 9;
        }
        return 0;
    }

    /**
     * Builds the key from the species id, the lower-cased form name, the gender (only when visual
     * gender differences are on) and all aspects as cosmetics (only when cosmetic aspects are on).
     * The last argument is always passed empty.
     */
    private static LivingDexEntryKey fallbackLivingDexKey(Pokemon pokemon, LivingDexSettings settings) {
        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        String formKey = normalize(pokemon.getForm().getName());
        String genderKey = settings.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";
        // This list takes its order from HashSet iteration, not from the order of the Pokémon's
        // aspects.
        List<String> cosmetics = settings.includeCosmeticAspects ? new ArrayList<>(normalizeAll(pokemon.getAspects())) : List.of();
        return LivingDexEntryKey.create(speciesId, formKey, genderKey, cosmetics, List.of());
    }
}
