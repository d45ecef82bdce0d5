/*
 * Turns a PC search string typed on the client into a Cobblemon Search, adding extra filters on
 * top of the native query parser. augment first tokenizes the query with parentheses split out. If
 * it finds a parenthesis or an and/or/not word, AdvancedParser builds a boolean filter tree, and
 * each leaf is either a known keyword, a key:value filter, or a token handed alone to the native
 * parser. Otherwise, or when that parse fails or leaves tokens unread, each whitespace token is
 * tried as an extra filter. The leftover tokens are rejoined for the native parser, and its result
 * is ANDed with the extras. Text comparisons go through normalize, so case, accents, punctuation
 * and underscores are ignored and values match by substring.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.storage.pc.search.PokemonFilter;
import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Ajoute quelques aliases pratiques au-dessus du parser PC natif de Cobblemon.
 *
 * - "favorite" / "favoris" : filtre les Pokemon marques comme favoris.
 * - "ha" / "talent caché" : filtre les Pokemon possedant leur talent caché.
 *
 * On ne duplique pas la logique de recherche existante : on conserve le parser natif, puis on y
 * ajoute uniquement des filtres supplementaires quand la recherche parle de ces themes.
 */
public final class PcOrganizerNativeFilterAugmentor {
    /**
     * Splits tokens like "lvl>=50" into key, operator and value. The two-character operators come
     * first in the alternation so "<=" is captured whole rather than "<" plus a value of "=50".
     * Keys allow only letters and underscores, so multi-word keys arrive as "total_iv", which
     * normalize turns into "total iv".
     */
    private static final Pattern KEYED_TOKEN = Pattern.compile("^([a-zA-Z_]+)(<=|>=|:|=|<|>)(.+)$");
    /**
     * One shared hidden-ability property, used as a method reference by the "ha" keyword filters.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY = new HiddenAbilityProperty(true);

    private PcOrganizerNativeFilterAugmentor() {}

    /**
     * The expression grammar is tried first and becomes the sole filter of a new Search. When it
     * yields null, the flat path runs: "pikachu fav -shiny" becomes native query "pikachu" plus
     * the filters favorite and not-shiny.
     */
    public static Search augment(String rawQuery) {
        PokemonFilter advancedFilter = parseAdvancedExpression(rawQuery);
        if (advancedFilter != null) {
            Set<PokemonFilter> filters = new LinkedHashSet<>();
            filters.add(advancedFilter);
            return new Search(filters, new HashSet<>(), new HashSet<>());
        }

        ParsedQuery parsed = parse(rawQuery);
        // Unrecognized tokens are rejoined in input order with single spaces, so the native parser
        // sees what was typed minus the consumed aliases.
        String baseQuery = String.join(" ", parsed.baseTokens).trim();
        // A query made only of alias tokens leaves an empty base, so DEFAULT is used instead of
        // parsing an empty string.
        Search baseSearch = baseQuery.isBlank() ? Search.Companion.getDEFAULT() : Search.Companion.of(baseQuery);

        // With no extra filters the native search is returned as is.
        if (parsed.filters.isEmpty()) {
            return baseSearch;
        }

        Set<PokemonFilter> filters = new LinkedHashSet<>();
        // One combined filter: the native search must pass, then every extra filter in order. The
        // two other collections are passed empty.
        filters.add(practitioner -> baseSearch.passes(practitioner) && matchesAll(parsed.filters, practitioner));
        return new Search(filters, new HashSet<>(), new HashSet<>());
    }

    /**
     * Stops at the first failing filter; an empty list matches everything.
     */
    private static boolean matchesAll(List<PokemonFilter> filters, Pokemon pokemon) {
        for (PokemonFilter filter : filters) {
            if (!filter.test(pokemon)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null, which sends augment to the flat path, in three cases: no operator or
     * parenthesis is present, a sub-expression fails to parse, or tokens remain. For example,
     * "shiny )" parses shiny and then stops at the stray parenthesis.
     */
    private static PokemonFilter parseAdvancedExpression(String rawQuery) {
        List<String> tokens = tokenizeExpression(rawQuery);
        if (!hasAdvancedSyntax(tokens)) {
            return null;
        }

        AdvancedParser parser = new AdvancedParser(tokens);
        PokemonFilter filter = parser.parseExpression();
        if (filter == null || parser.hasRemaining()) {
            return null;
        }
        return filter;
    }

    /**
     * Operator words are compared after normalize, so "AND", "Et" or "OU" also switch to the
     * expression grammar.
     */
    private static boolean hasAdvancedSyntax(List<String> tokens) {
        for (String token : tokens) {
            if ("(".equals(token) || ")".equals(token) || isAnd(token) || isOr(token) || isNot(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on whitespace, with quotes keeping spaces, and treats a leading "!" or "-" as
     * negation. Each token then becomes either a recognized extra filter or a base token.
     */
    private static ParsedQuery parse(String rawQuery) {
        ParsedQuery parsed = new ParsedQuery();
        for (String originalToken : tokenize(rawQuery)) {
            if (originalToken == null || originalToken.isBlank()) {
                continue;
            }

            // A lone "-" stays literal because of the length check, while any token starting with
            // "!" counts as negated.
            boolean inverted = originalToken.startsWith("!") || originalToken.startsWith("-") && originalToken.length() > 1;
            String token = inverted ? originalToken.substring(1) : originalToken;
            PokemonFilter filter = parseFilterToken(token);
            if (filter == null) {
                // The original token, prefix included, goes to the native query, so "-pikachu"
                // reaches the native parser unchanged.
                parsed.baseTokens.add(originalToken);
                continue;
            }
            parsed.filters.add(inverted ? filter.inverted() : filter);
        }
        return parsed;
    }

    /**
     * Bare keywords are compared in normalized form. The raw token goes to parseKeyedFilter,
     * because normalize would turn "lvl>=50" into "lvl 50" and lose the operator.
     */
    private static PokemonFilter parseFilterToken(String token) {
        String normalizedToken = normalize(token);
        PokemonFilter filter = switch (normalizedToken) {
            // Multi-word aliases such as "favorite only" can arrive as one token only when quoted,
            // since tokenize keeps spaces inside quotes. The filter looks up the UUID in the
            // client favourites store.
            case "favorite", "favorites", "favourite", "favourites", "fav", "favs", "favorite only", "favorites only", "favourite only", "favourites only", "favoriteonly", "favoritesonly", "favouriteonly", "favouritesonly", "favori", "favoris", "prefere", "preferee", "etoile", "etoiles", "star", "starred" -> practitioner -> practitioner != null
                    && practitioner.getUuid() != null
                    && PcOrganizerNativeFavoritesStore.isFavorite(practitioner.getUuid());
            case "protected", "protect", "locked", "verrouille", "verrouillee" -> practitioner -> practitioner != null
                    && PcOrganizerProtectedPokemonClientState.isProtected(practitioner.getUuid());
            // Several short aliases ("ha", "tc", "ub", "m", "f") are swallowed here and never
            // reach the native parser as plain text.
            case "ha", "hiddenability", "hidden ability", "talentcache", "talent cache", "tc" -> HIDDEN_ABILITY::matches;
            case "shiny", "chromatique" -> Pokemon::getShiny;
            case "legendary", "legendaire" -> Pokemon::isLegendary;
            case "mythical", "mythique" -> Pokemon::isMythical;
            case "ultra", "ultrabeast", "ultra beast", "ultrachimere", "ultra chimere", "ub" -> Pokemon::isUltraBeast;
            case "rideable", "ridable", "ride", "mount", "mountable", "montable", "monture", "chevauchable" -> PcOrganizerNativeFilterAugmentor::isRideable;
            // Matches when either the species or the form carries the "paradox" label.
            case "paradox" -> practitioner -> practitioner.getSpecies().getLabels().contains("paradox")
                    || practitioner.getForm().getLabels().contains("paradox");
            // Bare "item" means any held item. "item:x" normalizes to "item x", so it misses this
            // case and reaches the keyed "item" key instead.
            case "held", "holding", "item", "objet", "tenu" -> practitioner -> {
                ItemStack heldItem = practitioner == null ? null : practitioner.getHeldItem$common();
                return heldItem != null && !heldItem.isEmpty();
            };
            // Opposite of the held filter: a null or empty stack both count as no item.
            case "noitem", "no item", "emptyitem", "empty item", "unheld", "sansobjet", "sans objet" -> practitioner -> {
                ItemStack heldItem = practitioner == null ? null : practitioner.getHeldItem$common();
                return heldItem == null || heldItem.isEmpty();
            };
            case "male", "m", "masculin" -> practitioner -> practitioner.getGender() == Gender.MALE;
            case "female", "f", "femelle", "feminin" -> practitioner -> practitioner.getGender() == Gender.FEMALE;
            default -> parseKeyedFilter(token);
        };
        return filter;
    }

    /**
     * Example: "iv_hp>=25" gives key "iv hp", operator ">=" and value "25". An unknown key or a
     * blank value returns null, so the caller treats the token as native text.
     */
    private static PokemonFilter parseKeyedFilter(String token) {
        Matcher matcher = KEYED_TOKEN.matcher(token);
        if (!matcher.matches()) {
            return null;
        }

        String key = normalize(matcher.group(1));
        String operator = matcher.group(2);
        String rawValue = unquote(matcher.group(3).trim());
        if (rawValue.isBlank()) {
            return null;
        }

        PokemonFilter filter = switch (key) {
            // Numeric keys build a comparison over an int read from the Pokemon; text keys build a
            // substring match over normalized text.
            case "dex", "pokedex", "nationaldex", "national dex" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getSpecies().getNationalPokedexNumber());
            case "level", "lv", "lvl", "niveau", "niv" -> parseIntFilter(operator, rawValue, Pokemon::getLevel);
            case "iv", "totaliv", "total iv" -> parseIntFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::totalIv);
            case "ev", "totalev", "total ev" -> parseIntFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::totalEv);
            case "ivhp", "hpiv", "iv hp" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.HP));
            case "ivatk", "atkiv", "iv attack", "iv attaque" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.ATTACK));
            case "ivdef", "defiv", "iv defense", "iv defence" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.DEFENCE));
            case "ivspa", "spaiv", "iv special attack", "iv attaque speciale" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.SPECIAL_ATTACK));
            case "ivspd", "spdiv", "iv special defense", "iv special defence", "iv defense speciale" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE));
            case "ivspe", "speiv", "iv speed", "iv vitesse" -> parseIntFilter(operator, rawValue, practitioner -> practitioner.getIvs().getOrDefault(Stats.SPEED));
            case "type" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesType);
            case "ability", "talent" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesAbility);
            case "nature" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesNature);
            case "form", "forme" -> parseTextFilter(operator, rawValue, (practitioner, value) -> matchesNormalized(practitioner.getForm().getName(), value));
            case "aspect" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesAspect);
            case "gender", "sexe", "genre" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesGender);
            case "item", "helditem", "held item", "objet" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesHeldItem);
            case "label", "etiquette" -> parseTextFilter(operator, rawValue, PcOrganizerNativeFilterAugmentor::matchesLabel);
            case "fly" -> parseFlyFilter(operator, rawValue);
            default -> null;
        };

        return filter;
    }

    /**
     * Only "fly:true" or "fly=true" yields a filter, delegated to
     * FlyTransitionCompatibility.compatible. Any other value or operator returns null, leaving the
     * token to the native parser.
     */
    private static PokemonFilter parseFlyFilter(String operator, String rawValue) {
        if (!":".equals(operator) && !"=".equals(operator)) {
            return null;
        }
        String normalized = normalize(rawValue);
        if (!"true".equals(normalized)) {
            return null;
        }
        return FlyTransitionCompatibility::compatible;
    }

    private static PokemonFilter parseIntFilter(String operator, String rawValue, IntExtractor extractor) {
        IntFilterExpression expression = normalizeIntExpression(operator, rawValue);
        if (expression == null) {
            return null;
        }
        operator = expression.operator();
        rawValue = expression.value();

        // After inline operators are folded, ':' or '=' with a hyphen strictly inside the value is
        // an inclusive range: "lvl:10-20" gives min 10 and max 20. A leading hyphen, as in "-5",
        // fails the index > 0 test and is parsed as a plain number.
        if ((":".equals(operator) || "=".equals(operator)) && rawValue.indexOf('-') > 0 && rawValue.indexOf('-') < rawValue.length() - 1) {
            int separator = rawValue.indexOf('-');
            Integer min = parseInt(rawValue.substring(0, separator));
            Integer max = parseInt(rawValue.substring(separator + 1));
            // A range with a non-numeric side, such as "10-x", rejects the whole token rather than
            // falling back to an exact match.
            if (min == null || max == null) {
                return null;
            }
            return practitioner -> {
                int value = extractor.get(practitioner);
                return value >= min && value <= max;
            };
        }

        // Non-numeric values such as "lvl:high" return null.
        Integer expected = parseInt(rawValue);
        if (expected == null) {
            return null;
        }

        return switch (operator) {
            // expected is an Integer, so comparing it with the int result unboxes it and compares
            // values, not references.
            case ":", "=" -> practitioner -> extractor.get(practitioner) == expected;
            case ">" -> practitioner -> extractor.get(practitioner) > expected;
            case ">=" -> practitioner -> extractor.get(practitioner) >= expected;
            case "<" -> practitioner -> extractor.get(practitioner) < expected;
            case "<=" -> practitioner -> extractor.get(practitioner) <= expected;
            default -> null;
        };
    }

    /**
     * Test hook: the extractor ignores its argument and returns actualValue, so the filter can run
     * with a null Pokemon. For example, ("=", ">=30", 31) folds to ">=" with "30" and returns
     * true.
     */
    static boolean matchesIntFilterForTest(String operator, String rawValue, int actualValue) {
        PokemonFilter filter = parseIntFilter(operator, rawValue, practitioner -> actualValue);
        return filter != null && filter.test(null);
    }

    /**
     * Folds operators written inside the value: ":>100" becomes ">" with "100", "=<=5" becomes
     * "<=" with "5", and ":50+" becomes ">=" with "50". Two-character prefixes are checked before
     * one-character ones so "<=" is not split.
     */
    private static IntFilterExpression normalizeIntExpression(String operator, String rawValue) {
        if (operator == null || rawValue == null) {
            return null;
        }

        String normalizedOperator = operator.trim();
        String normalizedValue = rawValue.trim();
        if (normalizedValue.isBlank()) {
            return null;
        }

        // Values of length one, such as "5" or "+", are left untouched.
        if ((":".equals(normalizedOperator) || "=".equals(normalizedOperator)) && normalizedValue.length() > 1) {
            if (normalizedValue.startsWith(">=") || normalizedValue.startsWith("<=")) {
                normalizedOperator = normalizedValue.substring(0, 2);
                normalizedValue = normalizedValue.substring(2).trim();
            } else if (normalizedValue.startsWith(">") || normalizedValue.startsWith("<")) {
                normalizedOperator = normalizedValue.substring(0, 1);
                normalizedValue = normalizedValue.substring(1).trim();
            } else if (normalizedValue.endsWith("+") && normalizedValue.length() > 1) {
                normalizedOperator = ">=";
                normalizedValue = normalizedValue.substring(0, normalizedValue.length() - 1).trim();
            }
        }

        // Folding can leave nothing, as in ":>=", which returns null.
        if (normalizedValue.isBlank()) {
            return null;
        }
        return new IntFilterExpression(normalizedOperator, normalizedValue);
    }

    /**
     * Text keys accept only ':' or '='. The value is normalized once here, so each matcher
     * receives lower-case, accent-free text.
     */
    private static PokemonFilter parseTextFilter(String operator, String rawValue, TextMatcher matcher) {
        if (!":".equals(operator) && !"=".equals(operator)) {
            return null;
        }
        String normalizedValue = normalize(rawValue);
        if (normalizedValue.isBlank()) {
            return null;
        }
        return practitioner -> matcher.matches(practitioner, normalizedValue);
    }

    /**
     * True when any of the Pokemon's types matches by internal name, display text or Showdown id;
     * null entries are skipped.
     */
    private static boolean matchesType(Pokemon pokemon, String value) {
        String expected = normalizeTypeAlias(value);
        for (ElementalType type : pokemon.getTypes()) {
            if (type == null) {
                continue;
            }
            if (matchesNormalized(type.getName(), expected)
                    || matchesNormalized(type.getDisplayName().getString(), expected)
                    || matchesNormalized(type.getShowdownId(), expected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps French type names to English ones, e.g. "Électrique" becomes "electrique" and then
     * "electric". Unknown values pass through normalized, so English names and partial text still
     * work.
     */
    private static String normalizeTypeAlias(String value) {
        return switch (normalize(value)) {
            case "feu" -> "fire";
            case "eau" -> "water";
            case "plante" -> "grass";
            case "electrique", "elektrik", "elek", "electricite" -> "electric";
            case "glace" -> "ice";
            case "combat" -> "fighting";
            case "poison" -> "poison";
            case "sol" -> "ground";
            case "vol" -> "flying";
            case "psy", "psychique" -> "psychic";
            case "insecte" -> "bug";
            case "roche" -> "rock";
            case "spectre", "fantome" -> "ghost";
            case "dragon" -> "dragon";
            case "tenebres", "tenebre", "dark" -> "dark";
            case "acier" -> "steel";
            case "fee", "feerique" -> "fairy";
            default -> normalize(value);
        };
    }

    /**
     * Checks the ability name, its raw display-name string, and the text CobblemonLangResolver
     * resolves from that string with the name as second argument. A null ability never matches.
     */
    private static boolean matchesAbility(Pokemon pokemon, String value) {
        return pokemon.getAbility() != null && (matchesNormalized(pokemon.getAbility().getName(), value)
                || matchesNormalized(pokemon.getAbility().getDisplayName(), value)
                || matchesNormalized(
                        CobblemonLangResolver.resolve(
                                pokemon.getAbility().getDisplayName(),
                                pokemon.getAbility().getName()
                        ),
                        value
                ));
    }

    /**
     * Tries both the stored and the effective nature; a match on either is enough.
     */
    private static boolean matchesNature(Pokemon pokemon, String value) {
        return matchesNatureValue(pokemon.getNature(), value)
                || matchesNatureValue(pokemon.getEffectiveNature(), value);
    }

    /**
     * Compares the path of the nature's identifier and its display name.
     */
    private static boolean matchesNatureValue(Nature nature, String value) {
        return nature != null && (matchesNormalized(nature.getName().getPath(), value)
                || matchesNormalized(nature.getDisplayName(), value));
    }

    /**
     * True when any aspect string contains the value after normalization.
     */
    private static boolean matchesAspect(Pokemon pokemon, String value) {
        for (String aspect : pokemon.getAspects()) {
            if (matchesNormalized(aspect, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The enum name is compared whole, not by substring, so "male" cannot match FEMALE. The French
     * words and the single letters are then mapped to MALE or FEMALE.
     */
    private static boolean matchesGender(Pokemon pokemon, String value) {
        Gender gender = pokemon.getGender();
        if (gender == null) {
            return false;
        }

        String normalizedGender = normalize(gender.name());
        if (normalizedGender.equals(value)) {
            return true;
        }

        return ("m".equals(value) && gender == Gender.MALE)
                || ("masculin".equals(value) && gender == Gender.MALE)
                || ("f".equals(value) && gender == Gender.FEMALE)
                || ("femelle".equals(value) && gender == Gender.FEMALE)
                || ("feminin".equals(value) && gender == Gender.FEMALE);
    }

    /**
     * An empty hand never matches. Otherwise the hover name, the full registry key and its path
     * are tried; "quickclaw" matches a path "quick_claw" once spaces are dropped.
     */
    private static boolean matchesHeldItem(Pokemon pokemon, String value) {
        ItemStack heldItem = pokemon.getHeldItem$common();
        if (heldItem == null || heldItem.isEmpty()) {
            return false;
        }
        return matchesNormalized(heldItem.getHoverName().getString(), value)
                || matchesNormalized(BuiltInRegistries.ITEM.getKey(heldItem.getItem()).toString(), value)
                || matchesNormalized(BuiltInRegistries.ITEM.getKey(heldItem.getItem()).getPath(), value);
    }

    /**
     * Species labels are checked before form labels; a match in either list is enough.
     */
    private static boolean matchesLabel(Pokemon pokemon, String value) {
        for (String label : pokemon.getSpecies().getLabels()) {
            if (matchesNormalized(label, value)) {
                return true;
            }
        }
        for (String label : pokemon.getForm().getLabels()) {
            if (matchesNormalized(label, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package-visible. A form counts as rideable when its riding properties list at least one
     * behaviour or at least one seat; a null Pokemon, form or riding block does not.
     */
    static boolean isRideable(Pokemon pokemon) {
        if (pokemon == null || pokemon.getForm() == null) {
            return false;
        }

        RidingProperties riding = pokemon.getForm().getRiding();
        return riding != null && (
                (riding.getBehaviours() != null && !riding.getBehaviours().isEmpty())
                        || (riding.getSeats() != null && !riding.getSeats().isEmpty())
        );
    }

    /**
     * Adds the six per-stat values from getOrDefault; "iv>=150" compares against this sum.
     */
    private static int totalIv(Pokemon pokemon) {
        return pokemon.getIvs().getOrDefault(Stats.HP)
                + pokemon.getIvs().getOrDefault(Stats.ATTACK)
                + pokemon.getIvs().getOrDefault(Stats.DEFENCE)
                + pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK)
                + pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE)
                + pokemon.getIvs().getOrDefault(Stats.SPEED);
    }

    /**
     * Same six-stat sum as totalIv, but over EVs, for the "ev" keys.
     */
    private static int totalEv(Pokemon pokemon) {
        return pokemon.getEvs().getOrDefault(Stats.HP)
                + pokemon.getEvs().getOrDefault(Stats.ATTACK)
                + pokemon.getEvs().getOrDefault(Stats.DEFENCE)
                + pokemon.getEvs().getOrDefault(Stats.SPECIAL_ATTACK)
                + pokemon.getEvs().getOrDefault(Stats.SPECIAL_DEFENCE)
                + pokemon.getEvs().getOrDefault(Stats.SPEED);
    }

    /**
     * Trims and parses. Any non-integer, including a number beyond int range, gives null instead
     * of throwing.
     */
    private static Integer parseInt(String rawValue) {
        try {
            return Integer.parseInt(rawValue.trim());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Splits on whitespace. A single or double quote opens a span where spaces are kept; the quote
     * characters themselves are dropped, and an unclosed quote runs to the end. E.g.
     * "ability:'swift swim' shiny" gives ["ability:swift swim", "shiny"].
     */
    private static List<String> tokenize(String rawQuery) {
        List<String> tokens = new ArrayList<>();
        if (rawQuery == null || rawQuery.isBlank()) {
            return tokens;
        }

        StringBuilder current = new StringBuilder();
        char quote = '\0';
        for (int index = 0; index < rawQuery.length(); index++) {
            char character = rawQuery.charAt(index);
            if (quote != '\0') {
                if (character == quote) {
                    quote = '\0';
                } else {
                    current.append(character);
                }
                continue;
            }

            if (character == '"' || character == '\'') {
                quote = character;
            } else if (Character.isWhitespace(character)) {
                if (current.length() > 0) {
                    tokens.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(character);
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Same as tokenize, except that unquoted parentheses always become their own tokens, even next
     * to a word: "(shiny or fav)" gives ["(", "shiny", "or", "fav", ")"].
     */
    private static List<String> tokenizeExpression(String rawQuery) {
        List<String> tokens = new ArrayList<>();
        if (rawQuery == null || rawQuery.isBlank()) {
            return tokens;
        }

        StringBuilder current = new StringBuilder();
        char quote = '\0';
        for (int index = 0; index < rawQuery.length(); index++) {
            char character = rawQuery.charAt(index);
            if (quote != '\0') {
                if (character == quote) {
                    quote = '\0';
                } else {
                    current.append(character);
                }
                continue;
            }

            if (character == '"' || character == '\'') {
                quote = character;
            } else if (character == '(' || character == ')') {
                if (current.length() > 0) {
                    tokens.add(current.toString());
                    current.setLength(0);
                }
                tokens.add(Character.toString(character));
            } else if (Character.isWhitespace(character)) {
                if (current.length() > 0) {
                    tokens.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(character);
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Strips one pair of matching outer quotes. Null becomes empty, and strings shorter than two
     * characters are returned unchanged.
     */
    private static String unquote(String value) {
        if (value == null || value.length() < 2) {
            return value == null ? "" : value;
        }
        char first = value.charAt(0);
        char last = value.charAt(value.length() - 1);
        if ((first == '"' && last == '"') || (first == '\'' && last == '\'')) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Tests containment on normalized text, then retries with all spaces removed so "quickclaw"
     * still matches "Quick Claw". Blank inputs never match.
     */
    private static boolean matchesNormalized(String candidate, String normalizedValue) {
        if (candidate == null || candidate.isBlank() || normalizedValue == null || normalizedValue.isBlank()) {
            return false;
        }
        String normalizedCandidate = normalize(candidate);
        return normalizedCandidate.contains(normalizedValue) || normalizedCandidate.replace(" ", "").contains(normalizedValue.replace(" ", ""));
    }

    /**
     * Canonical form for comparisons: NFD decomposition plus removal of combining marks drops
     * accents, then the text is lower-cased. Underscores, hyphens and other non-alphanumerics
     * become spaces, and runs of spaces collapse. E.g. "Mr._Mime-Galar" becomes "mr mime galar".
     */
    private static String normalize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replace('_', ' ')
                .replace('-', ' ')
                .replaceAll("[^a-z0-9 ]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    private static boolean isAnd(String token) {
        String normalized = normalize(token);
        // "&&" is compared raw because normalize would reduce it to an empty string.
        return "and".equals(normalized) || "et".equals(normalized) || "&&".equals(token);
    }

    private static boolean isOr(String token) {
        String normalized = normalize(token);
        // "||" is compared raw for the same reason as "&&" in isAnd.
        return "or".equals(normalized) || "ou".equals(normalized) || "||".equals(token);
    }

    /**
     * Only word forms count as negation here; "!" and "-" prefixes are handled per token in
     * atomFilter.
     */
    private static boolean isNot(String token) {
        String normalized = normalize(token);
        return "not".equals(normalized) || "non".equals(normalized);
    }

    /**
     * Both combinators short-circuit, so the right filter runs only when needed.
     */
    private static PokemonFilter and(PokemonFilter left, PokemonFilter right) {
        return practitioner -> left.test(practitioner) && right.test(practitioner);
    }

    private static PokemonFilter or(PokemonFilter left, PokemonFilter right) {
        return practitioner -> left.test(practitioner) || right.test(practitioner);
    }

    /**
     * Leaf of the expression tree. A "!" or "-" prefix negates it, and known keywords or key:value
     * tokens use this class's filters. Anything else is given alone to the native parser, so
     * "pikachu" becomes Search.of("pikachu").passes.
     */
    private static PokemonFilter atomFilter(String originalToken) {
        boolean inverted = originalToken.startsWith("!") || originalToken.startsWith("-") && originalToken.length() > 1;
        String token = inverted ? originalToken.substring(1) : originalToken;
        PokemonFilter filter = parseFilterToken(token);
        if (filter == null) {
            Search atomSearch = Search.Companion.of(token);
            filter = atomSearch::passes;
        }
        return inverted ? filter.inverted() : filter;
    }

    /**
     * Result of the flat parse: tokens left for the native parser in input order, and extra
     * filters already inverted where the token asked for it.
     */
    private static final class ParsedQuery {
        private final List<String> baseTokens = new ArrayList<>();
        private final List<PokemonFilter> filters = new ArrayList<>();
    }

    /**
     * Recursive-descent parser with precedence not, then and, then or. Adjacent operands without
     * an operator are joined by and, so "shiny fav or ha" means (shiny and fav) or ha. cursor is
     * the index of the next unread token and only moves forward.
     */
    private static final class AdvancedParser {
        private final List<String> tokens;
        private int cursor;

        private AdvancedParser(List<String> tokens) {
            // A null list is treated as no tokens, so parsing fails at once instead of throwing.
            this.tokens = tokens == null ? List.of() : tokens;
        }

        private PokemonFilter parseExpression() {
            return parseOr();
        }

        /**
         * Left-associative chain of and-groups. A missing operand after "or" fails the whole
         * parse.
         */
        private PokemonFilter parseOr() {
            PokemonFilter left = parseAnd();
            if (left == null) {
                return null;
            }

            while (matchOr()) {
                PokemonFilter right = parseAnd();
                if (right == null) {
                    return null;
                }
                left = or(left, right);
            }
            return left;
        }

        private PokemonFilter parseAnd() {
            PokemonFilter left = parseUnary();
            if (left == null) {
                return null;
            }

            while (true) {
                if (matchAnd()) {
                    PokemonFilter right = parseUnary();
                    if (right == null) {
                        return null;
                    }
                    left = and(left, right);
                    continue;
                }

                // Implicit and: any token that can start an operand, including "not" and "(",
                // continues the chain. ")", "and", "or" or the end of input stop it.
                if (startsPrimary(peek())) {
                    PokemonFilter right = parseUnary();
                    if (right == null) {
                        return null;
                    }
                    left = and(left, right);
                    continue;
                }

                return left;
            }
        }

        /**
         * Consumes not words recursively, each one inverting what follows once, so "not not shiny"
         * matches shiny Pokemon.
         */
        private PokemonFilter parseUnary() {
            if (matchNot()) {
                PokemonFilter filter = parseUnary();
                return filter == null ? null : filter.inverted();
            }
            return parsePrimary();
        }

        private PokemonFilter parsePrimary() {
            String token = peek();
            // Operators and ")" cannot start an operand, so "and shiny" or "()" fails.
            if (token == null || ")".equals(token) || isAnd(token) || isOr(token)) {
                return null;
            }

            if ("(".equals(token)) {
                cursor++;
                PokemonFilter filter = parseExpression();
                // A group must close with ")" right after its inner expression; otherwise the
                // whole parse returns null.
                if (filter == null || !")".equals(peek())) {
                    return null;
                }
                cursor++;
                return filter;
            }

            cursor++;
            return atomFilter(token);
        }

        private boolean startsPrimary(String token) {
            return token != null && !")".equals(token) && !isAnd(token) && !isOr(token);
        }

        private boolean matchAnd() {
            if (isAnd(peek())) {
                cursor++;
                return true;
            }
            return false;
        }

        private boolean matchOr() {
            if (isOr(peek())) {
                cursor++;
                return true;
            }
            return false;
        }

        private boolean matchNot() {
            if (isNot(peek())) {
                cursor++;
                return true;
            }
            return false;
        }

        private String peek() {
            // Yields null past the end, which callers treat as end of input.
            return cursor >= 0 && cursor < tokens.size() ? tokens.get(cursor) : null;
        }

        /**
         * True when the top-level expression stopped before the last token, which
         * parseAdvancedExpression treats as failure.
         */
        private boolean hasRemaining() {
            return cursor < tokens.size();
        }
    }

    /**
     * Operator and value left after inline operators such as ">=" or a trailing "+" have been
     * folded.
     */
    private record IntFilterExpression(String operator, String value) {
    }

    /**
     * Reads the int that a numeric key compares against.
     */
    @FunctionalInterface
    private interface IntExtractor {
        int get(Pokemon pokemon);
    }

    /**
     * Receives a value that parseTextFilter has already normalized.
     */
    @FunctionalInterface
    private interface TextMatcher {
        boolean matches(Pokemon pokemon, String value);
    }
}
