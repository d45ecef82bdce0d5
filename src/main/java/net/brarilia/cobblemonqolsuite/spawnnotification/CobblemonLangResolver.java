/*
 * Turns ability and nature identifiers or translation keys into display text, using a
 * key-to-string map read once from the bundled en_us language resource when the class initializes.
 * Both public lookups build the same ordered list of candidate keys: the raw key, the raw
 * identifier, then ability and nature keys built from the identifier's last path segment. They
 * return the first candidate the map knows. When nothing matches they fall back to humanize, which
 * title-cases that last segment. The map is only read after loading, never written.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Resolves Cobblemon ability and nature labels by reading Cobblemon's bundled en_us language file
 * directly, falling back to a humanized form of the identifier.
 */
public final class CobblemonLangResolver {
    private static final String COBBLEMON_EN_US_RESOURCE = "/assets/cobblemon/lang/en_us.json";
    /**
     * Filled during class initialization; if the resource is absent, not a JSON object or
     * unreadable, the map stays empty and every lookup ends in humanize.
     */
    private static final Map<String, String> TRANSLATIONS = loadTranslations();

    private CobblemonLangResolver() {
    }

    /**
     * A candidate counts only if its translation is non-blank, so a key mapped to an empty string
     * lets later candidates be tried. Example: resolve(null, "cobblemon:adamant") tries
     * "cobblemon:adamant", then "cobblemon.ability.adamant", then "cobblemon.nature.adamant"; with
     * none present it returns "Adamant".
     */
    public static String resolve(String translationKey, String fallbackIdentifier) {
        for (String candidate : candidates(translationKey, fallbackIdentifier)) {
            String translated = TRANSLATIONS.get(candidate);
            if (translated != null && !translated.isBlank()) {
                return translated;
            }
        }
        return humanize(firstMeaningful(fallbackIdentifier, translationKey));
    }

    /**
     * Unlike resolve, a candidate counts as soon as the key is present, even with a blank value.
     * The result is a translatable component so the client renders its own language, with the
     * humanized text shown when the client lacks that key.
     */
    public static Component resolveComponent(String translationKey, String fallbackIdentifier) {
        String fallback = humanize(firstMeaningful(fallbackIdentifier, translationKey));
        for (String candidate : candidates(translationKey, fallbackIdentifier)) {
            if (TRANSLATIONS.containsKey(candidate)) {
                return Component.translatableWithFallback(candidate, fallback);
            }
        }
        return Component.literal(fallback);
    }

    /**
     * Order matters: the raw key, then the raw identifier, then ability keys before nature keys,
     * so an id present under both resolves as an ability. Example: "cobblemon:quick-feet" adds
     * "cobblemon.ability.quick-feet" and "cobblemon.ability.quick_feet", then the same two for
     * nature; the third replace yields a duplicate that addCandidate drops. The list holds at most
     * eight keys.
     */
    private static List<String> candidates(String translationKey, String fallbackIdentifier) {
        List<String> values = new ArrayList<>();
        addCandidate(values, translationKey);
        addCandidate(values, fallbackIdentifier);

        String path = translationPath(firstMeaningful(fallbackIdentifier, translationKey));
        if (!path.isBlank()) {
            addCandidate(values, "cobblemon.ability." + path);
            addCandidate(values, "cobblemon.ability." + path.replace('-', '_'));
            addCandidate(values, "cobblemon.ability." + path.replace('_', '-'));
            addCandidate(values, "cobblemon.nature." + path);
            addCandidate(values, "cobblemon.nature." + path.replace('-', '_'));
            addCandidate(values, "cobblemon.nature." + path.replace('_', '-'));
        }
        return values;
    }

    /**
     * Deduplicates with a linear contains so the candidate list keeps its insertion order; blank
     * values are never added.
     */
    private static void addCandidate(List<String> values, String value) {
        String candidate = normalizeKey(value);
        if (!candidate.isBlank() && !values.contains(candidate)) {
            values.add(candidate);
        }
    }

    /**
     * Unwraps a value shaped like a translation component's string form, translation{key='...'},
     * keeping the text between the first two single quotes. Without a closing quote the whole
     * trimmed string is kept; other values are only trimmed.
     */
    private static String normalizeKey(String value) {
        String safe = safe(value);
        if (safe.isBlank()) {
            return "";
        }
        if (safe.startsWith("translation{key='")) {
            int start = safe.indexOf('\'') + 1;
            int end = safe.indexOf('\'', start);
            if (start > 0 && end > start) {
                safe = safe.substring(start, end);
            }
        }
        return safe;
    }

    /**
     * Keeps what follows the first colon, then what follows the last dot, and lowercases it:
     * "cobblemon.ability.Speed_Boost" gives "speed_boost". A separator at the very end is ignored,
     * so slicing never leaves an empty path.
     */
    private static String translationPath(String value) {
        String safe = normalizeKey(value);
        int namespaceSeparator = safe.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < safe.length()) {
            safe = safe.substring(namespaceSeparator + 1);
        }
        int pathSeparator = safe.lastIndexOf('.');
        if (pathSeparator >= 0 && pathSeparator + 1 < safe.length()) {
            safe = safe.substring(pathSeparator + 1);
        }
        return safe.toLowerCase(Locale.ROOT);
    }

    /**
     * Whitespace-only preferred values count as missing, so the trimmed fallback is returned in
     * their place.
     */
    private static String firstMeaningful(String preferred, String fallback) {
        String safePreferred = safe(preferred);
        return safePreferred.isBlank() ? safe(fallback) : safePreferred;
    }

    private static Map<String, String> loadTranslations() {
        Map<String, String> translations = new HashMap<>();
        try (InputStream inputStream = CobblemonLangResolver.class.getResourceAsStream(COBBLEMON_EN_US_RESOURCE)) {
            if (inputStream == null) {
                return translations;
            }
            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                if (!element.isJsonObject()) {
                    return translations;
                }
                JsonObject object = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    // Only primitive values (strings, numbers, booleans) become translations;
                    // nested objects and arrays are skipped.
                    if (entry.getValue().isJsonPrimitive()) {
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (Exception ignored) {
            // An unreadable language file keeps whatever was loaded; lookups fall back to humanized names.
        }
        return translations;
    }

    /**
     * Uses the same colon and last-dot slicing as translationPath, then splits on hyphens and
     * underscores and capitalises each word, lowercasing the rest: "minecraft:SOLAR-POWER" becomes
     * "Solar Power". Null or blank input gives "Unknown"; if no word remains, as with "___", the
     * identifier comes back unchanged.
     */
    public static String humanize(String identifier) {
        if (identifier == null || identifier.isBlank()) {
            return "Unknown";
        }
        String value = normalizeKey(identifier);
        int namespaceSeparator = value.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < value.length()) {
            value = value.substring(namespaceSeparator + 1);
        }
        int pathSeparator = value.lastIndexOf('.');
        if (pathSeparator >= 0 && pathSeparator + 1 < value.length()) {
            value = value.substring(pathSeparator + 1);
        }
        String[] words = value.replace('-', '_').split("_");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                builder.append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return builder.isEmpty() ? identifier : builder.toString();
    }

    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
