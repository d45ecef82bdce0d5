/*
 * Defines one Pokemon entry for JEI as a value record: a species id, a form name and an aspect
 * list. The compact constructor normalizes form and aspects, so entries built from differently
 * ordered or padded input compare and hash alike. from() turns a catalog reference into an entry
 * through the resolver, and toRef() turns an entry back into a reference, so the resolver serves
 * both types. uniqueId() is the string key that the cache, registry and helper all use.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.ingredient;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashSet;
import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.minecraft.resources.ResourceLocation;

public record JeiPokemonIngredient(ResourceLocation speciesId, String formName, List<String> aspects) {
    /**
     * Only "species" is required; a missing "form" becomes "" and missing "aspects" an empty list,
     * and decoded values still pass through the compact constructor.
     */
    public static final Codec<JeiPokemonIngredient> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    ResourceLocation.CODEC.fieldOf("species").forGetter(JeiPokemonIngredient::speciesId),
                    Codec.STRING.optionalFieldOf("form", "").forGetter(JeiPokemonIngredient::formName),
                    Codec.STRING.listOf().optionalFieldOf("aspects", List.of()).forGetter(JeiPokemonIngredient::aspects))
            .apply(instance, JeiPokemonIngredient::new));

    public JeiPokemonIngredient {
        formName = formName == null ? "" : formName.trim();
        // Aspects lose nulls and blanks, are trimmed, deduplicated and sorted, so [" b", "a", "a"]
        // becomes ["a", "b"]; case is kept here, unlike the resolver's normalizeAspects.
        aspects = aspects == null ? List.of() : aspects.stream()
                .filter(aspect -> aspect != null && !aspect.isBlank())
                .map(String::trim)
                .distinct()
                .sorted()
                .toList();
    }

    /**
     * A resolvable reference takes its id from the resolved species, a blank form name for a
     * standard form, and aspects from renderAspects; an unresolvable one keeps its raw values.
     */
    public static JeiPokemonIngredient from(JeiCatalogData.PokemonRef ref) {
        return JeiPokemonIngredientResolver.resolve(ref)
                .map(resolved -> {
                    var renderedAspects = new LinkedHashSet<>(JeiPokemonIngredientResolver.renderAspects(
                            resolved.species(), resolved.form(), ref.aspects()));
                    return new JeiPokemonIngredient(
                            resolved.species().getResourceIdentifier(),
                            JeiPokemonIngredientResolver.isStandardForm(resolved) ? "" : resolved.form().getName(),
                            List.copyOf(renderedAspects));
                })
                .orElseGet(() -> new JeiPokemonIngredient(ref.speciesId(), ref.formName(), ref.aspects()));
    }

    public JeiCatalogData.PokemonRef toRef() {
        return new JeiCatalogData.PokemonRef(speciesId, formName, aspects);
    }

    /**
     * For example "cobblemon:vulpix", form "alola", aspects ["alolan"] gives
     * "cobblemon:vulpix|alola|alolan", and a blank form with no aspects gives
     * "cobblemon:vulpix|standard".
     */
    public String uniqueId() {
        String form = formName.isBlank() ? "standard" : formName;
        String aspectPart = aspects.isEmpty() ? "" : "|" + String.join(",", aspects);
        return speciesId + "|" + form + aspectPart;
    }
}
