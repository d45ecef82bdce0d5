/*
 * Turns per-species livingdex data into the flat, ordered list of slots a living dex needs under
 * the user's settings. For each species, buildEntriesForSpecies first picks form candidates. These
 * come from the Pokédex forms when the dex entry has any, or else from the standard form, plus
 * every additional form that no dex form already unlocks. Candidates are filtered by the standard,
 * battle-only, regional and stable-alternate settings. expandCandidate then multiplies each
 * candidate by every combination of cosmetic variation aspects and by a male/female split where
 * one applies, giving each result a string key.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.livingdex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.LivingDexSettings;

public final class LivingDexCatalogBuilder {
    /**
     * Compared against raw labels without normalization, so a label must match one of these
     * spellings exactly.
     */
    private static final Set<String> REGIONAL_LABELS = Set.of(
            "kantonian_form",
            "johtonian_form",
            "hoennian_form",
            "sinnohan_form",
            "unovan_form",
            "kalosian_form",
            "alolan_form",
            "galarian_form",
            "hisuian_form",
            "paldean_form",
            "regional"
    );
    /**
     * Same exact-match rule as the regional set; labels in other letter cases reach the
     * battle-only check only through the form's battleOnlyHeuristic flag.
     */
    private static final Set<String> BATTLE_ONLY_LABELS = Set.of(
            "mega",
            "primal",
            "gmax",
            "totem"
    );

    public List<LivingDexEntryDescriptor> buildCatalog(Collection<LivingDexSpeciesData> speciesData,
                                                       LivingDexSettings settings) {
        List<LivingDexEntryDescriptor> entries = new ArrayList<>();
        // A null input, null settings or a disabled living dex yields an empty, mutable list
        // rather than null.
        if (speciesData == null || settings == null || !settings.enabled) {
            return entries;
        }

        for (LivingDexSpeciesData species : speciesData) {
            if (species == null) {
                continue;
            }
            entries.addAll(buildEntriesForSpecies(species, settings));
        }

        // Gender order is compared before cosmetic order, so within one form all male entries come
        // before all female ones. Combinations c0 and c1, generated as c0-male, c0-female,
        // c1-male, c1-female, sort to c0-male, c1-male, c0-female, c1-female. The key string
        // breaks any remaining tie.
        entries.sort(Comparator.<LivingDexEntryDescriptor>comparingInt(entry -> entry.nationalDexNumber)
                .thenComparingInt(entry -> entry.formOrder)
                .thenComparingInt(entry -> entry.genderOrder)
                .thenComparingInt(entry -> entry.cosmeticOrder)
                .thenComparing(entry -> entry.key.value));
        return entries;
    }

    private List<LivingDexEntryDescriptor> buildEntriesForSpecies(LivingDexSpeciesData species,
                                                                  LivingDexSettings settings) {
        // Keyed by trimmed, lowercased name; if two forms normalize alike, the later one in
        // allForms wins.
        Map<String, LivingDexFormData> formsByName = new HashMap<>();
        for (LivingDexFormData form : species.allForms()) {
            formsByName.put(normalize(form.name), form);
        }

        List<FormCandidate> candidates = new ArrayList<>();
        // Records every game form already stood for by a dex form, so the additional-forms loop
        // below does not add it again.
        Set<String> representedForms = new LinkedHashSet<>();
        // One counter is shared by dex and direct candidates. It also advances for candidates the
        // settings drop, so orders can have gaps but keep their relative sequence.
        int formOrder = 0;

        if (!species.dexEntry.forms.isEmpty()) {
            for (LivingDexPokedexFormData dexForm : species.dexEntry.forms) {
                LivingDexFormData representative = resolveRepresentativeForm(species, dexForm, formsByName);
                FormCandidate candidate = FormCandidate.fromDexForm(species, representative, dexForm, formOrder++);
                // Unlock forms are recorded before the settings check, so a dex form excluded by
                // settings still keeps its game forms from coming back as direct candidates.
                representedForms.addAll(normalizeAll(dexForm.unlockForms));
                if (shouldIncludeCandidate(candidate, settings)) {
                    candidates.add(candidate);
                }
            }
        } else {
            // Without dex forms, the standard form is the only candidate from this branch and is
            // always kept.
            FormCandidate candidate = FormCandidate.standard(species, species.standardForm, formOrder++);
            representedForms.add(normalize(species.standardForm.name));
            candidates.add(candidate);
        }

        for (LivingDexFormData form : species.additionalForms) {
            String normalized = normalize(form.name);
            if (representedForms.contains(normalized)) {
                continue;
            }

            // Direct candidates follow all dex forms in form order, in the order of
            // additionalForms.
            FormCandidate candidate = FormCandidate.direct(species, form, formOrder++);
            if (shouldIncludeCandidate(candidate, settings)) {
                candidates.add(candidate);
            }
        }

        List<LivingDexEntryDescriptor> entries = new ArrayList<>();
        for (FormCandidate candidate : candidates) {
            entries.addAll(expandCandidate(species, candidate, settings));
        }
        return entries;
    }

    /**
     * Returns the first unlock form, in set order, that names a known form of the species. When
     * none matches, the standard form stands in, and its labels then drive the regional and
     * battle-only checks.
     */
    private LivingDexFormData resolveRepresentativeForm(LivingDexSpeciesData species,
                                                        LivingDexPokedexFormData dexForm,
                                                        Map<String, LivingDexFormData> formsByName) {
        for (String unlockForm : dexForm.unlockForms) {
            LivingDexFormData match = formsByName.get(normalize(unlockForm));
            if (match != null) {
                return match;
            }
        }
        if ("normal".equals(normalize(dexForm.displayForm))) {
            return species.standardForm;
        }
        return species.standardForm;
    }

    /**
     * Checks run in a fixed priority: standard, then battle-only, then regional. So a form labeled
     * both "mega" and "alolan_form" is governed by includeBattleOnlyForms alone.
     */
    private boolean shouldIncludeCandidate(FormCandidate candidate, LivingDexSettings settings) {
        if (candidate.standard) {
            return true;
        }
        if (candidate.battleOnly) {
            return settings.includeBattleOnlyForms;
        }
        if (candidate.regional) {
            return settings.includeRegionalForms;
        }
        return settings.includeStableAlternateForms;
    }

    private List<LivingDexEntryDescriptor> expandCandidate(LivingDexSpeciesData species,
                                                           FormCandidate candidate,
                                                           LivingDexSettings settings) {
        List<LivingDexEntryDescriptor> entries = new ArrayList<>();
        List<String> requiredAspects = new ArrayList<>();
        // Required aspects come from the species' dex entry, not from the candidate, so every
        // entry of one species carries the same list, with display aspects first.
        requiredAspects.addAll(species.dexEntry.displayAspects);
        requiredAspects.addAll(species.dexEntry.conditionAspects);

        List<List<String>> cosmeticDimensions = new ArrayList<>();
        if (settings.includeCosmeticAspects) {
            for (LivingDexVariationData variation : species.dexEntry.variations) {
                // A variation with no aspects is skipped because one empty dimension would make
                // the whole product below empty.
                if (variation.aspects == null || variation.aspects.isEmpty()) {
                    continue;
                }
                cosmeticDimensions.add(new ArrayList<>(variation.aspects));
            }
        }

        List<List<String>> cosmeticCombinations = new ArrayList<>();
        // With no dimensions the recursion adds a single empty combination, so each candidate
        // yields at least one combination.
        buildCosmeticCombinations(cosmeticDimensions, 0, new ArrayList<>(), cosmeticCombinations);
        if (cosmeticCombinations.isEmpty()) {
            cosmeticCombinations.add(List.of());
        }

        List<String> genderVariants = new ArrayList<>();
        // A split gives two entries per combination; otherwise there is one entry with gender key
        // "none".
        if (settings.includeVisualGenderDifferences && supportsGenderSplit(candidate, species)) {
            genderVariants.add("male");
            genderVariants.add("female");
        } else {
            genderVariants.add("none");
        }

        // The entry count is combinations times gender variants. Variations with aspects [a, b]
        // and [x, y, z] give 6 combinations, and 12 entries with a gender split.
        int combinationIndex = 0;
        for (List<String> cosmeticCombination : cosmeticCombinations) {
            int genderOrder = 0;
            for (String genderKey : genderVariants) {
                LivingDexEntryDescriptor descriptor = new LivingDexEntryDescriptor();
                descriptor.speciesId = species.speciesId;
                descriptor.speciesDisplayName = species.displayName;
                descriptor.nationalDexNumber = species.nationalDexNumber;
                descriptor.displayForm = candidate.displayForm;
                descriptor.canonicalFormKey = candidate.canonicalFormKey;
                descriptor.genderKey = genderKey;
                descriptor.cosmeticAspects = new ArrayList<>(cosmeticCombination);
                descriptor.requiredAspects = new ArrayList<>(requiredAspects);
                descriptor.formOrder = candidate.formOrder;
                // Gender order restarts at 0 for each combination, while cosmeticOrder is the
                // combination's index.
                descriptor.genderOrder = genderOrder++;
                descriptor.cosmeticOrder = combinationIndex;
                // The key is built from the fields just set, so two descriptors with equal
                // species, form key, gender and aspect lists get equal keys.
                descriptor.key = LivingDexEntryKey.create(
                        descriptor.speciesId,
                        descriptor.canonicalFormKey,
                        descriptor.genderKey,
                        descriptor.cosmeticAspects,
                        descriptor.requiredAspects
                );
                entries.add(descriptor);
            }
            combinationIndex++;
        }
        return entries;
    }

    /**
     * Splits only when the candidate form can be both male and female and some aspect mentions a
     * gender, whether on the candidate, on the dex entry or on any form of the species.
     */
    private boolean supportsGenderSplit(FormCandidate candidate, LivingDexSpeciesData species) {
        if (!candidate.formData.possibleGenders.contains("male") || !candidate.formData.possibleGenders.contains("female")) {
            return false;
        }
        if (hasGenderTokens(candidate.formData.aspects)
                || hasGenderTokens(species.dexEntry.displayAspects)
                || hasGenderTokens(species.dexEntry.conditionAspects)) {
            return true;
        }
        for (LivingDexFormData form : species.allForms()) {
            if (hasGenderTokens(form.aspects)) {
                return true;
            }
        }
        return false;
    }

    // Cartesian product: picks one aspect from each dimension per combination.
    private void buildCosmeticCombinations(List<List<String>> dimensions,
                                           int index,
                                           List<String> current,
                                           List<List<String>> output) {
        // Every dimension has been chosen. A copy is stored because current keeps changing as the
        // recursion unwinds.
        if (index >= dimensions.size()) {
            output.add(new ArrayList<>(current));
            return;
        }

        for (String aspect : dimensions.get(index)) {
            current.add(aspect);
            buildCosmeticCombinations(dimensions, index + 1, current, output);
            // Removing the last aspect restores current before the next choice at this depth.
            current.remove(current.size() - 1);
        }
    }

    /**
     * Returns values trimmed, lowercased, sorted and deduplicated, so {" Galar", "alola"} becomes
     * [alola, galar] whatever the input order.
     */
    private static Set<String> normalizeAll(Set<String> values) {
        List<String> normalizedValues = new ArrayList<>();
        for (String value : values) {
            normalizedValues.add(normalize(value));
        }
        Collections.sort(normalizedValues);
        Set<String> normalized = new LinkedHashSet<>(normalizedValues);
        return normalized;
    }

    private static boolean hasGenderTokens(Iterable<String> values) {
        for (String value : values) {
            String normalized = normalize(value);
            // Matching is by substring, and "female" contains "male", so any value containing
            // "male" counts, "female" included.
            if (normalized.contains("female") || normalized.contains("male")) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * An immutable pick of one form to list, holding the display name, canonical key, order and
     * category flags that drive filtering and expansion.
     */
    private static final class FormCandidate {
        private final LivingDexFormData formData;
        private final String displayForm;
        private final String canonicalFormKey;
        private final int formOrder;
        private final boolean standard;
        private final boolean regional;
        private final boolean battleOnly;

        private FormCandidate(LivingDexFormData formData,
                              String displayForm,
                              String canonicalFormKey,
                              int formOrder,
                              boolean standard,
                              boolean regional,
                              boolean battleOnly) {
            this.formData = formData;
            this.displayForm = displayForm;
            this.canonicalFormKey = canonicalFormKey;
            this.formOrder = formOrder;
            this.standard = standard;
            this.regional = regional;
            this.battleOnly = battleOnly;
        }

        /**
         * The standard form is always shown as "Normal" and keyed by its normalized name.
         */
        private static FormCandidate standard(LivingDexSpeciesData species,
                                              LivingDexFormData form,
                                              int order) {
            return new FormCandidate(form, "Normal", normalize(form.name), order, true, false, false);
        }

        /**
         * A form outside the dex forms keeps its raw name for display and its normalized name as
         * key; it is never treated as standard.
         */
        private static FormCandidate direct(LivingDexSpeciesData species,
                                            LivingDexFormData form,
                                            int order) {
            boolean regional = hasRegionalLabels(form.labels);
            boolean battleOnly = form.battleOnlyHeuristic || hasBattleOnlyLabels(form.labels);
            return new FormCandidate(form, form.name, normalize(form.name), order, false, regional, battleOnly);
        }

        private static FormCandidate fromDexForm(LivingDexSpeciesData species,
                                                 LivingDexFormData form,
                                                 LivingDexPokedexFormData dexForm,
                                                 int order) {
            // A dex form is standard when its display form reads "normal" in any case. A standard
            // form is never regional, though it can be flagged battle-only; that flag is never
            // consulted because shouldIncludeCandidate checks standard first.
            boolean standard = "normal".equals(normalize(dexForm.displayForm));
            boolean regional = !standard && hasRegionalLabels(form.labels);
            boolean battleOnly = form.battleOnlyHeuristic || hasBattleOnlyLabels(form.labels);
            // The canonical key joins the sorted, normalized unlock forms with "+", so {"Galar",
            // "alola"} gives "alola+galar". With no unlock forms it falls back to the normalized
            // display form.
            String canonical = dexForm.unlockForms.isEmpty()
                    ? normalize(dexForm.displayForm)
                    : String.join("+", normalizeAll(dexForm.unlockForms));
            return new FormCandidate(form, dexForm.displayForm, canonical, order, standard, regional, battleOnly);
        }

        private static boolean hasRegionalLabels(Set<String> labels) {
            for (String label : labels) {
                if (REGIONAL_LABELS.contains(label)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean hasBattleOnlyLabels(Set<String> labels) {
            for (String label : labels) {
                if (BATTLE_ONLY_LABELS.contains(label)) {
                    return true;
                }
            }
            return false;
        }
    }
}
