/*
 * Maps Pokemon ingredients and catalog references to Cobblemon species and form data, and derives
 * display text and aspect sets from them. resolve() needs an implemented species, then picks a
 * form by name or showdown id, then by aspects, and falls back to the standard form. Any exception
 * yields an empty result. The name and form helpers resolve again on every call, with no caching.
 * renderAspects builds the aspect set that the cache passes to PokemonItem and that from() stores
 * on new ingredients.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public final class JeiPokemonIngredientResolver {
    private JeiPokemonIngredientResolver() {
    }

    public static Optional<ResolvedPokemon> resolve(JeiPokemonIngredient ingredient) {
        return resolve(ingredient.toRef());
    }

    /**
     * Lookup failures and thrown exceptions both become an empty Optional, so callers treat them
     * alike as an unresolvable entry.
     */
    public static Optional<ResolvedPokemon> resolve(JeiCatalogData.PokemonRef ref) {
        try {
            Species species = PokemonSpecies.getByIdentifier(ref.speciesId());
            if (species == null || !species.getImplemented()) {
                return Optional.empty();
            }
            FormData form = resolveForm(species, ref);
            return Optional.of(new ResolvedPokemon(species, form));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    public static Component displayName(JeiPokemonIngredient ingredient) {
        return displayName(ingredient.toRef());
    }

    /**
     * An unresolved reference shows its raw id as literal text, e.g. "cobblemon:foo".
     */
    public static Component displayName(JeiCatalogData.PokemonRef ref) {
        return resolve(ref)
                .map(ResolvedPokemon::species)
                .map(Species::getTranslatedName)
                .map(Component.class::cast)
                .orElseGet(() -> Component.literal(ref.speciesId().toString()));
    }

    public static Component formName(JeiPokemonIngredient ingredient) {
        return formName(ingredient.toRef());
    }

    /**
     * Standard or unresolved forms give an empty label. Otherwise the showdown id is used, or the
     * reference's form name when that id is blank. The label comes from
     * "cobblemon.ui.pokedex.info.form.<id>" when that key exists, else from humanize; with id
     * "alola" and no key, the label is "Alola".
     */
    public static Component formName(JeiCatalogData.PokemonRef ref) {
        Optional<ResolvedPokemon> resolved = resolve(ref);
        if (resolved.isEmpty() || isStandardForm(resolved.get())) {
            return Component.empty();
        }
        String formId = resolved.get().form().formOnlyShowdownId();
        if (formId.isBlank()) {
            formId = ref.formName();
        }
        String key = "cobblemon.ui.pokedex.info.form." + formId.toLowerCase(Locale.ROOT);
        Component readable = I18n.exists(key)
                ? Component.translatable(key)
                : Component.literal(humanize(formId));
        // A form label that just repeats the species name adds nothing
        if (readable.getString().equalsIgnoreCase(resolved.get().species().getTranslatedName().getString())) {
            return Component.empty();
        }
        return readable;
    }

    /**
     * Besides identity with the species' standard form, a null, blank, "normal" or "standard" name
     * in any case also counts as standard.
     */
    public static boolean isStandardForm(ResolvedPokemon resolved) {
        if (resolved.form() == resolved.species().getStandardForm()) {
            return true;
        }
        String name = resolved.form().getName();
        return name == null || name.isBlank() || name.equalsIgnoreCase("normal") || name.equalsIgnoreCase("standard");
    }

    /**
     * Trims, lowercases and deduplicates while keeping first-seen order; null input gives an empty
     * set.
     */
    public static Set<String> normalizeAspects(Iterable<String> aspects) {
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        if (aspects == null) {
            return normalized;
        }
        for (String aspect : aspects) {
            if (aspect == null || aspect.isBlank()) {
                continue;
            }
            normalized.add(aspect.trim().toLowerCase(Locale.ROOT));
        }
        return normalized;
    }

    public static Set<String> renderAspects(Species species, FormData form, Iterable<String> referenceAspects) {
        // Drop aspects that select any form, then apply the resolved form's own aspects
        LinkedHashSet<String> aspects = new LinkedHashSet<>(normalizeAspects(referenceAspects));
        LinkedHashSet<String> formSelectors = new LinkedHashSet<>();
        for (FormData candidate : species.getForms()) {
            formSelectors.addAll(normalizeAspects(candidate.getAspects()));
        }
        // For example, reference aspects ["a-form", "x"], with "a-form" and "b-form" as form
        // aspects of the species and resolved form aspects ["b-form"], give ["x", "b-form"].
        aspects.removeAll(formSelectors);
        aspects.addAll(normalizeAspects(form.getAspects()));

        // When the form is named after a season, any existing season aspect is replaced by the
        // canonical one, so a form named "fall" turns ["spring"] into ["autumn"].
        String seasonalAspect = seasonalAspect(form.getName());
        if (seasonalAspect != null) {
            aspects.removeIf(JeiPokemonIngredientResolver::isSeasonalAspect);
            aspects.add(seasonalAspect);
        }
        return aspects;
    }

    /**
     * Underscores and hyphens both split words and empty pieces are skipped, so "paldea_combat"
     * and "a--b" become "Paldea Combat" and "A B"; null or blank input gives "".
     */
    public static String humanize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        StringBuilder readable = new StringBuilder();
        for (String word : value.replace('_', '-').split("-")) {
            if (word.isBlank()) {
                continue;
            }
            if (!readable.isEmpty()) {
                readable.append(' ');
            }
            readable.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                readable.append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return readable.toString();
    }

    /**
     * A non-blank form name is checked first, case-insensitively, against each form's name and
     * showdown id. If none match, the normalized aspects go to species.getForm, and with no
     * aspects the standard form is returned.
     */
    private static FormData resolveForm(Species species, JeiCatalogData.PokemonRef ref) {
        if (!ref.formName().isBlank()) {
            String requested = ref.formName().trim();
            for (FormData candidate : species.getForms()) {
                if (candidate.getName().equalsIgnoreCase(requested)
                        || candidate.formOnlyShowdownId().equalsIgnoreCase(requested)) {
                    return candidate;
                }
            }
        }

        Set<String> aspects = normalizeAspects(ref.aspects());
        if (!aspects.isEmpty()) {
            return species.getForm(aspects);
        }
        return species.getStandardForm();
    }

    /**
     * Any name that isn't a season gives null, which leaves renderAspects' aspect set untouched.
     */
    private static String seasonalAspect(String formName) {
        if (formName == null) {
            return null;
        }
        return switch (formName.trim().toLowerCase(Locale.ROOT)) {
            case "spring" -> "spring";
            case "summer" -> "summer";
            case "autumn", "fall" -> "autumn";
            case "winter" -> "winter";
            default -> null;
        };
    }

    /**
     * "fall" is accepted here even though it is never produced, so a stale "fall" aspect is also
     * removed.
     */
    private static boolean isSeasonalAspect(String aspect) {
        return aspect.equals("spring")
                || aspect.equals("summer")
                || aspect.equals("autumn")
                || aspect.equals("fall")
                || aspect.equals("winter");
    }

    public record ResolvedPokemon(Species species, FormData form) {
    }
}
