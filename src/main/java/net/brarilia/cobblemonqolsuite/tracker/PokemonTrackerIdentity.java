/*
 * Builds the identity used to group tracked Pokémon: a normalized species id, an optional form id,
 * the translated species name and the shiny flag. A form id is kept only when the config enables
 * trackFormsSeparately. It is dropped when the form is temporary and normalizeTemporaryForms is
 * set, or when it looks like a default form. An empty formId means the base species.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;

public record PokemonTrackerIdentity(
        String speciesId,
        String formId,
        Component speciesName,
        boolean shiny
) {
    /**
     * Form labels are normalized before they are checked against this set.
     */
    private static final Set<String> TEMPORARY_LABELS = Set.of(
            "temporary",
            "battle",
            "battle_only",
            "battle-only"
    );
    /**
     * These are matched as substrings of the normalized form id, so any id containing one of them
     * counts as temporary.
     */
    private static final List<String> TEMPORARY_NAME_TOKENS = List.of(
            "mega",
            "gigantamax",
            "gmax",
            "battlebond"
    );

    public static PokemonTrackerIdentity from(Pokemon pokemon, TrackerConfig config) {
        String speciesId = normalizeSpeciesId(pokemon.getSpecies());
        String formId = resolveFormId(pokemon, config, speciesId);
        return new PokemonTrackerIdentity(
                speciesId,
                formId,
                pokemon.getSpecies().getTranslatedName(),
                pokemon.getShiny()
        );
    }

    public static String normalizeSpeciesId(Species species) {
        return normalizeIdentifier(species == null ? "unknown" : species.showdownId());
    }

    /**
     * Example: " Mr. Mime " becomes "mr. mime", then "mr._mime", then "mr__mime", and finally
     * "mr_mime" once repeated underscores collapse. Null, blank, or input made only of symbols
     * ("!!" reduces to "") returns "unknown".
     */
    public static String normalizeIdentifier(String raw) {
        String value = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (value.isBlank()) {
            return "unknown";
        }
        value = value.replace(' ', '_');
        value = value.replaceAll("[^a-z0-9_:-]", "_");
        value = value.replaceAll("_+", "_");
        value = value.replaceAll("^_+|_+$", "");
        return value.isBlank() ? "unknown" : value;
    }

    /**
     * A form id that is empty, "default", "standard", "normal" or equal to the species id
     * collapses to "", so those forms share the base species' numbers.
     */
    private static String resolveFormId(Pokemon pokemon, TrackerConfig config, String speciesId) {
        if (pokemon == null || config == null || !config.trackFormsSeparately) {
            return "";
        }

        FormData form = pokemon.getForm();
        if (form == null) {
            return "";
        }
        if (config.normalizeTemporaryForms && isTemporaryForm(form)) {
            return "";
        }

        String formId = normalizeIdentifier(form.formOnlyShowdownId());
        if (formId.isBlank() || formId.equals("default") || formId.equals("standard") || formId.equals("normal")) {
            return "";
        }
        if (formId.equals(speciesId)) {
            return "";
        }
        return formId;
    }

    private static boolean isTemporaryForm(FormData form) {
        for (String label : form.getLabels()) {
            if (TEMPORARY_LABELS.contains(normalizeIdentifier(label))) {
                return true;
            }
        }
        String name = normalizeIdentifier(form.formOnlyShowdownId());
        for (String token : TEMPORARY_NAME_TOKENS) {
            if (name.contains(token)) {
                return true;
            }
        }
        return false;
    }
}
