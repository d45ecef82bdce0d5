/*
 * Runs a keyword search over Pokémon ingredients for JEI. Construction indexes drop names, spawn
 * biomes and spawn-line arguments, and season words per Pokémon key. Each ingredient then gets a
 * lazily built, cached SearchDocument that merges those indexes with species, dex, generation,
 * form, type and ability strings. A query is split into tokens, each optionally prefixed with a
 * field key, and an ingredient matches when every token is a substring of some value in its field.
 * Every string passes through normalize, so accents and case are ignored on both sides.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.search;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public final class PokemonAdvancedSearch {
    /**
     * A token is either an optional key and colon followed by a double-quoted phrase, or any run
     * of non-space characters. For example, ability:"swift swim" stays one token, while an
     * unclosed quote falls back to the non-space alternative.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("(?:[^\\s\\\":]+:)?\\\"[^\\\"]*\\\"|\\S+");
    /**
     * Keys are compared after normalize, so Type or TALENT also work, and the English and French
     * spellings map to the same field.
     */
    private static final Set<String> TYPE_KEYS = Set.of("type");
    private static final Set<String> ABILITY_KEYS = Set.of("ability", "talent");
    private static final Set<String> BIOME_KEYS = Set.of("biome");
    private static final Set<String> GENERATION_KEYS = Set.of("gen", "generation");
    private static final Set<String> FORM_KEYS = Set.of("form", "forme");
    private static final Set<String> DROP_KEYS = Set.of("drop", "item", "objet");
    private static final Set<String> SEASON_KEYS = Set.of("season", "saison");

    /**
     * Per-Pokémon indexes are filled once in the constructor and keyed by the same uniqueId that
     * ingredients expose.
     */
    private final Map<String, Set<String>> drops = new HashMap<>();
    private final Map<String, Set<String>> biomes = new HashMap<>();
    private final Map<String, Set<String>> seasons = new HashMap<>();
    /**
     * Built documents are cached by uniqueId and never rebuilt, so later lookups reuse the first
     * result.
     */
    private final Map<String, SearchDocument> documents = new HashMap<>();

    /**
     * A null catalog leaves every index empty, and documents then hold only ingredient and species
     * data. Several recipes for the same Pokémon merge into one set per key through
     * computeIfAbsent.
     */
    private PokemonAdvancedSearch(JeiCatalogData catalog) {
        if (catalog == null) {
            return;
        }

        for (JeiCatalogData.PokemonDropsRecipe recipe : catalog.drops) {
            Set<String> values = drops.computeIfAbsent(key(recipe.pokemon()), ignored -> new LinkedHashSet<>());
            for (JeiCatalogData.DropStack drop : recipe.drops()) {
                // Each drop is searchable by its full id, by its path alone and by the item's
                // display name when the registry returns an item.
                values.add(normalize(drop.itemId().toString()));
                values.add(normalize(drop.itemId().getPath()));
                Item item = BuiltInRegistries.ITEM.get(drop.itemId());
                if (item != null) {
                    values.add(normalize(item.getDescription().getString()));
                }
            }
        }

        for (JeiCatalogData.SpawnInfoRecipe recipe : catalog.spawns) {
            Set<String> values = biomes.computeIfAbsent(key(recipe.pokemon()), ignored -> new LinkedHashSet<>());
            Set<String> seasonValues = seasons.computeIfAbsent(key(recipe.pokemon()), ignored -> new LinkedHashSet<>());
            recipe.biomes().forEach(value -> values.add(normalize(value)));
            recipe.lines().forEach(line -> {
                // Every argument of every spawn line is stored with the biomes, so biome terms
                // also match those arguments.
                line.args().forEach(value -> values.add(normalize(value)));
                // Only the line with the seasons translation key feeds the season index, through
                // alias expansion.
                if ("text.cobblemon_qol_suite.jei.spawn.seasons".equals(line.translationKey())) {
                    line.args().forEach(value -> addSeasonAliases(seasonValues, value));
                }
            });
        }
    }

    public static PokemonAdvancedSearch build(JeiCatalogData catalog) {
        return new PokemonAdvancedSearch(catalog);
    }

    /**
     * Builds and caches documents ahead of time so the first search does not pay for them. A null
     * collection is ignored, and the method returns this for chaining.
     */
    public PokemonAdvancedSearch warm(Collection<JeiPokemonIngredient> ingredients) {
        if (ingredients != null) {
            ingredients.forEach(this::document);
        }
        return this;
    }

    /**
     * A null or blank query, or one whose tokens all normalize to blank, returns an empty list
     * rather than every ingredient.
     */
    public List<JeiPokemonIngredient> matching(Collection<JeiPokemonIngredient> ingredients, String rawQuery) {
        List<SearchTerm> terms = parse(rawQuery);
        if (terms.isEmpty()) {
            return List.of();
        }

        return ingredients.stream()
                .filter(ingredient -> matches(ingredient, terms))
                .toList();
    }

    /**
     * Returns every plain value plus each field value under its prefixes, so a plain substring
     * test on these strings can also find prefixed input such as type:fire. Ability and season
     * values appear under both English and French prefixes, and blank entries are dropped.
     */
    public Set<String> aliases(JeiPokemonIngredient ingredient) {
        SearchDocument document = document(ingredient);
        LinkedHashSet<String> aliases = new LinkedHashSet<>(document.all());
        addPrefixed(aliases, "type:", document.types());
        addPrefixed(aliases, "ability:", document.abilities());
        addPrefixed(aliases, "talent:", document.abilities());
        addPrefixed(aliases, "biome:", document.biomes());
        addPrefixed(aliases, "gen:", document.generations());
        addPrefixed(aliases, "form:", document.forms());
        addPrefixed(aliases, "drop:", document.drops());
        addPrefixed(aliases, "season:", document.seasons());
        addPrefixed(aliases, "saison:", document.seasons());
        aliases.removeIf(String::isBlank);
        return aliases;
    }

    /**
     * Terms combine with AND, and each is a substring test. The ingredient fails as soon as no
     * value in the term's field contains it; for example, type:fi passes a document whose types
     * hold fire.
     */
    private boolean matches(JeiPokemonIngredient ingredient, List<SearchTerm> terms) {
        SearchDocument document = document(ingredient);
        for (SearchTerm term : terms) {
            Set<String> values = switch (term.field()) {
                case ALL -> document.all();
                case TYPE -> document.types();
                case ABILITY -> document.abilities();
                case BIOME -> document.biomes();
                case GENERATION -> document.generations();
                case FORM -> document.forms();
                case DROP -> document.drops();
                case SEASON -> document.seasons();
            };

            if (values.stream().noneMatch(value -> value.contains(term.value()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two ingredients with the same uniqueId share one document, built from whichever was seen
     * first.
     */
    private SearchDocument document(JeiPokemonIngredient ingredient) {
        return documents.computeIfAbsent(ingredient.uniqueId(), ignored -> buildDocument(ingredient));
    }

    private SearchDocument buildDocument(JeiPokemonIngredient ingredient) {
        LinkedHashSet<String> all = new LinkedHashSet<>();
        LinkedHashSet<String> types = new LinkedHashSet<>();
        LinkedHashSet<String> abilities = new LinkedHashSet<>();
        LinkedHashSet<String> forms = new LinkedHashSet<>();
        LinkedHashSet<String> generations = new LinkedHashSet<>();
        LinkedHashSet<String> ingredientSeasons = new LinkedHashSet<>();

        add(all, ingredient.speciesId().toString(), ingredient.speciesId().getPath());
        add(forms, ingredient.formName());
        ingredient.aspects().forEach(value -> add(forms, value));
        ingredient.aspects().forEach(value -> addSeasonAliases(ingredientSeasons, value));
        addSeasonAliases(ingredientSeasons, ingredient.formName());

        // If resolution fails, the translated name, dex, generation, types and abilities are left
        // out, and only ids, forms, aspects and index data remain.
        JeiPokemonIngredientResolver.resolve(ingredient).ifPresent(resolved -> {
            int dex = resolved.species().getNationalPokedexNumber();
            int generation = generation(dex);
            // Dex 25 adds 25, #25, 025 and #025. Locale.ROOT keeps the padded digits ASCII.
            add(all, resolved.species().getTranslatedName().getString(), Integer.toString(dex), "#" + dex,
                    String.format(Locale.ROOT, "%03d", dex), "#" + String.format(Locale.ROOT, "%03d", dex));
            add(generations, Integer.toString(generation), "gen " + generation, "generation " + generation);
            add(forms, JeiPokemonIngredientResolver.formName(ingredient).getString());
            for (ElementalType type : resolved.form().getTypes()) {
                add(types, type.getName(), type.getShowdownId(), type.getDisplayName().getString());
            }
            Set<String> aspects = JeiPokemonIngredientResolver.normalizeAspects(ingredient.aspects());
            // Only abilities whose conditions are satisfied by the normalized aspects of this
            // ingredient are indexed.
            for (PotentialAbility ability : resolved.form().getAbilities()) {
                if (!ability.isSatisfiedBy(aspects)) {
                    continue;
                }
                String translationKey = ability.getTemplate().getDisplayName();
                add(abilities, ability.getTemplate().getName(),
                        I18n.exists(translationKey) ? Component.translatable(translationKey).getString() : translationKey);
            }
        });

        // The drop and biome sets come straight from the indexes and are shared with the document.
        // Seasons are copied first because the ingredient's own seasons are added to them.
        Set<String> pokemonDrops = drops.getOrDefault(ingredient.uniqueId(), Set.of());
        Set<String> pokemonBiomes = biomes.getOrDefault(ingredient.uniqueId(), Set.of());
        LinkedHashSet<String> pokemonSeasons = new LinkedHashSet<>(
                seasons.getOrDefault(ingredient.uniqueId(), Set.of()));
        pokemonSeasons.addAll(ingredientSeasons);
        // The all set collects every field so that untagged terms search across all of them.
        all.addAll(types);
        all.addAll(abilities);
        all.addAll(forms);
        all.addAll(generations);
        all.addAll(pokemonDrops);
        all.addAll(pokemonBiomes);
        all.addAll(pokemonSeasons);

        return new SearchDocument(all, types, abilities, pokemonBiomes, generations, forms,
                pokemonDrops, pokemonSeasons);
    }

    private static List<SearchTerm> parse(String rawQuery) {
        String query = rawQuery == null ? "" : rawQuery.trim();
        if (query.isBlank()) {
            return List.of();
        }

        List<SearchTerm> terms = new ArrayList<>();
        Matcher matcher = TOKEN_PATTERN.matcher(query);
        while (matcher.find()) {
            String token = matcher.group();
            // The token is split at the first colon only when the prefix is a known key. An
            // unknown prefix keeps the whole token as an ALL term, so minecraft:stone searches for
            // minecraft:stone. A leading colon gives separator 0, and that token also stays in
            // ALL.
            int separator = token.indexOf(':');
            SearchField field = SearchField.ALL;
            String value = token;
            if (separator > 0) {
                SearchField parsed = field(token.substring(0, separator));
                if (parsed != null) {
                    field = parsed;
                    value = token.substring(separator + 1);
                }
            }

            // Quotes become spaces that are then trimmed, so "swift swim" yields swift swim, and
            // values that end up blank are dropped.
            value = normalize(value.replace('"', ' ').trim());
            if (!value.isBlank()) {
                terms.add(new SearchTerm(field, value));
            }
        }
        return terms;
    }

    private static SearchField field(String key) {
        String normalized = normalize(key);
        if (TYPE_KEYS.contains(normalized)) {
            return SearchField.TYPE;
        }
        if (ABILITY_KEYS.contains(normalized)) {
            return SearchField.ABILITY;
        }
        if (BIOME_KEYS.contains(normalized)) {
            return SearchField.BIOME;
        }
        if (GENERATION_KEYS.contains(normalized)) {
            return SearchField.GENERATION;
        }
        if (FORM_KEYS.contains(normalized)) {
            return SearchField.FORM;
        }
        if (DROP_KEYS.contains(normalized)) {
            return SearchField.DROP;
        }
        if (SEASON_KEYS.contains(normalized)) {
            return SearchField.SEASON;
        }
        return null;
    }

    private static void addPrefixed(Set<String> target, String prefix, Set<String> values) {
        values.forEach(value -> target.add(prefix + value));
    }

    private static void add(Set<String> target, String... values) {
        for (String value : values) {
            String normalized = normalize(value);
            if (!normalized.isBlank()) {
                target.add(normalized);
            }
        }
    }

    /**
     * Any value containing an English or French season word adds every spelling of that season.
     * Matching is by substring on the normalized value, so one value can add several seasons.
     */
    private static void addSeasonAliases(Set<String> target, String value) {
        String normalized = normalize(value);
        if (normalized.contains("spring") || normalized.contains("printemps")) {
            add(target, "spring", "printemps");
        }
        if (normalized.contains("summer") || normalized.contains("ete")) {
            add(target, "summer", "ete");
        }
        if (normalized.contains("autumn") || normalized.contains("fall") || normalized.contains("automne")) {
            add(target, "autumn", "fall", "automne");
        }
        if (normalized.contains("winter") || normalized.contains("hiver")) {
            add(target, "winter", "hiver");
        }
    }

    /**
     * Must produce the same key as the ingredient's uniqueId, or buildDocument will not find the
     * index entries.
     */
    private static String key(JeiCatalogData.PokemonRef ref) {
        return JeiPokemonIngredient.from(ref).uniqueId();
    }

    /**
     * Each check is the upper national dex bound of a generation: 152 is past 151 but within 251,
     * giving 2. Anything above 905 gives 9, and 0 or below gives 1.
     */
    private static int generation(int dex) {
        if (dex <= 151) {
            return 1;
        }
        if (dex <= 251) {
            return 2;
        }
        if (dex <= 386) {
            return 3;
        }
        if (dex <= 493) {
            return 4;
        }
        if (dex <= 649) {
            return 5;
        }
        if (dex <= 721) {
            return 6;
        }
        if (dex <= 809) {
            return 7;
        }
        if (dex <= 905) {
            return 8;
        }
        return 9;
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // removed, so Été becomes ete. Null becomes the empty string.
        String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT);
    }

    private enum SearchField {
        ALL,
        TYPE,
        ABILITY,
        BIOME,
        GENERATION,
        FORM,
        DROP,
        SEASON
    }

    private record SearchTerm(SearchField field, String value) {
    }

    /**
     * Each set holds the normalized values searched by one SearchField, and all is their union
     * with the species and dex strings.
     */
    private record SearchDocument(
            Set<String> all,
            Set<String> types,
            Set<String> abilities,
            Set<String> biomes,
            Set<String> generations,
            Set<String> forms,
            Set<String> drops,
            Set<String> seasons
    ) {
    }
}
