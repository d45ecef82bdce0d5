/*
 * Turns a species into an English display name by building one merged translation map per server
 * and looking keys up in it. The map is loaded on first use for each server. It reads every
 * assets/cobblemon/lang/en_us.json the class loader can see, then each en_us.json in the selected
 * packs, then the world's file/ datapacks read straight from disk, and later values overwrite
 * earlier ones. resolve tries the species' own key, then a canonical cobblemon.species key, then a
 * suffix scan of the map, and otherwise falls back to the rendered text, the data name or a
 * humanized identifier. resolveComponent puts that English name behind a translatable key, and
 * clearCache forces a reload.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.world.level.storage.LevelResource;

/** Локализует имена видов с приоритетом ресурсов тех датапаков, которые выбраны на сервере. */
public final class PokemonSpeciesNameResolver {
    /**
     * Placeholder returned when no step yields a name, including for a null species.
     */
    static final String UNKNOWN_SPECIES_NAME = "?????";

    /**
     * Holds one immutable map per server; the weak keys let an entry go once its server is no
     * longer referenced elsewhere. It is only touched inside synchronized methods because
     * WeakHashMap is not thread-safe.
     */
    private static final Map<MinecraftServer, Map<String, String>> SERVER_TRANSLATIONS = new WeakHashMap<>();

    private PokemonSpeciesNameResolver() {}

    /** Возвращает английское локализованное имя вида. */
    public static String resolve(MinecraftServer server, Species species) {
        if (species == null) return UNKNOWN_SPECIES_NAME;

        Component translatedName = species.getTranslatedName();
        String originalKey = translationKey(translatedName);
        String canonicalKey = canonicalTranslationKey(species);
        // With a null server this is an empty map, so every lookup misses and the result comes
        // from the fallback chain.
        Map<String, String> translations = translations(server);
        // Lookups run from most to least specific, and a null result moves to the next step: exact
        // key, canonical key, then the first map key ending in the identifier's .name suffix.
        String resolved = lookup(translations, originalKey);
        if (resolved == null) resolved = lookup(translations, canonicalKey);
        if (resolved == null) resolved = lookupBySpeciesIdentifier(translations, speciesIdentifier(species));
        if (resolved != null) return resolved;

        // The rendered text may be the raw key when nothing translated it; fallbackSpeciesName
        // rejects that case.
        String rendered = translatedName == null ? "" : translatedName.getString().trim();
        return fallbackSpeciesName(rendered, originalKey, species.getName(), speciesIdentifier(species));
    }

    /**
     * Возвращает translatable-компонент по ключу вида; английское имя из активных датапаков используется
     * как fallback-текст.
     */
    public static Component resolveComponent(MinecraftServer server, Species species) {
        if (species == null) return Component.literal(UNKNOWN_SPECIES_NAME);

        // Calling resolve first loads this server's map, so the key selection below reads an
        // already cached map.
        String fallback = resolve(server, species);
        String originalKey = translationKey(species.getTranslatedName());
        String canonicalKey = canonicalTranslationKey(species);
        Map<String, String> translations = translations(server);
        String selectedKey = originalKey;
        // Only species without a translatable name reach this branch: the canonical key wins if
        // the map has it, otherwise the key found by suffix scan, which may be null.
        if (selectedKey.isBlank()) {
            String discoveredKey = findTranslationKeyBySpeciesIdentifier(translations, speciesIdentifier(species));
            selectedKey = translations.containsKey(canonicalKey) ? canonicalKey : discoveredKey;
        }
        // If every candidate failed, the canonical key is used anyway, and a client lacking it
        // shows the English fallback instead.
        if (selectedKey == null || selectedKey.isBlank()) selectedKey = canonicalKey;
        return Component.translatableWithFallback(selectedKey, fallback);
    }

    /**
     * Drops all cached maps, so the next lookup for each server reloads from the classpath and
     * packs; until then, pack changes are not seen for a server already cached.
     */
    public static synchronized void clearCache() {
        SERVER_TRANSLATIONS.clear();
    }

    private static synchronized Map<String, String> translations(MinecraftServer server) {
        if (server == null) return Map.of();
        // computeIfAbsent runs loadTranslations while this lock is held, so concurrent first
        // callers wait for one load rather than loading twice.
        return SERVER_TRANSLATIONS.computeIfAbsent(server, PokemonSpeciesNameResolver::loadTranslations);
    }

    private static Map<String, String> loadTranslations(MinecraftServer server) {
        Map<String, String> translations = new HashMap<>();
        loadClasspathTranslations(translations);

        // Датапаки мира читаются последними, поэтому их значения перекрывают ранее загруженные.
        for (Pack pack : server.getPackRepository().getSelectedPacks()) {
            try (PackResources resources = pack.open()) {
                for (String namespace : resources.getNamespaces(PackType.CLIENT_RESOURCES)) {
                    // An empty path lists every client resource of the namespace, and only files
                    // named en_us.json are kept, wherever they sit.
                    resources.listResources(PackType.CLIENT_RESOURCES, namespace, "", (id, supplier) -> {
                        if (isEnglishLanguageFile(id)) readLanguageFile(supplier, translations);
                    });
                }
            } catch (Exception ignored) {
                // Пакет мог исчезнуть, измениться или быть повреждён; остальные ресурсы всё ещё можно использовать.
            }
        }
        loadSelectedWorldDatapacks(server, translations);
        // The immutable copy means callers sharing the cached map cannot change it.
        return Map.copyOf(translations);
    }

    private static void loadClasspathTranslations(Map<String, String> translations) {
        try {
            // getResources returns every match on the class path, so several jars shipping this
            // file all contribute, with later ones overwriting shared keys.
            Enumeration<URL> resources = PokemonSpeciesNameResolver.class.getClassLoader()
                    .getResources("assets/cobblemon/lang/en_us.json");
            while (resources.hasMoreElements()) {
                URL resource = resources.nextElement();
                try (InputStream input = resource.openStream()) {
                    readLanguageFile(input, translations);
                } catch (Exception ignored) {
                    // Недоступный classpath URL пропускается.
                }
            }
        } catch (Exception ignored) {
            // Ошибка classpath не мешает загрузить датапаки сервера.
        }
    }

    private static void loadSelectedWorldDatapacks(MinecraftServer server, Map<String, String> translations) {
        // This absolute, normalized base is what the pack paths below are confined to.
        Path datapackDirectory = server.getWorldPath(LevelResource.DATAPACK_DIR).toAbsolutePath().normalize();
        for (String selectedId : server.getPackRepository().getSelectedIds()) {
            // Ids without the file/ prefix are skipped; for example file/mypack.zip resolves to
            // mypack.zip inside the datapack folder.
            if (selectedId == null || !selectedId.startsWith("file/")) continue;
            Path packPath = datapackDirectory
                    .resolve(selectedId.substring("file/".length()))
                    .normalize();
            // Skips ids whose normalized path leaves the datapack folder, such as file/../other.
            if (!packPath.startsWith(datapackDirectory)) continue;
            if (Files.isDirectory(packPath)) {
                loadDirectoryTranslations(packPath, translations);
            } else if (Files.isRegularFile(packPath)) {
                loadZipTranslations(packPath, translations);
            }
        }
    }

    private static void loadDirectoryTranslations(Path packPath, Map<String, String> translations) {
        // Files.walk descends into every subfolder, so any en_us.json inside the pack counts, not
        // only those in lang folders.
        try (Stream<Path> paths = Files.walk(packPath)) {
            paths.filter(Files::isRegularFile)
                    .filter(PokemonSpeciesNameResolver::isEnglishLanguageFile)
                    .forEach(path -> {
                        try (InputStream input = Files.newInputStream(path)) {
                            readLanguageFile(input, translations);
                        } catch (Exception ignored) {
                            // Нечитаемый файл локализации пропускается.
                        }
                    });
        } catch (Exception ignored) {
            // Папка датапака могла исчезнуть между опросом репозитория и сканированием.
        }
    }

    static void loadZipTranslations(Path packPath, Map<String, String> translations) {
        // Entry names are decoded as UTF-8.
        try (ZipFile zip = new ZipFile(packPath.toFile(), StandardCharsets.UTF_8)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !isEnglishLanguageFile(entry.getName())) continue;
                // If opening an entry stream fails, the outer catch ends the scan of the whole
                // archive; parse errors never get that far because readLanguageFile swallows them.
                try (InputStream input = zip.getInputStream(entry)) {
                    readLanguageFile(input, translations);
                }
            }
        } catch (Exception ignored) {
            // Zip-пак может быть битым; ошибка чтения ресурсов локализации пропускается.
        }
    }

    private static void readLanguageFile(IoSupplier<InputStream> supplier, Map<String, String> translations) {
        try (InputStream input = supplier.get()) {
            readLanguageFile(input, translations);
        } catch (Exception ignored) {
            // Ресурс мог исчезнуть между перечислением и чтением.
        }
    }

    private static void readLanguageFile(InputStream input, Map<String, String> translations) {
        try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // Files whose root is not a JSON object contribute nothing.
            if (!(parsed instanceof JsonObject object)) return;

            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Numbers, booleans, objects, arrays and null are skipped, and so are blank
                // strings, so the map never holds a blank value and a later blank never erases an
                // earlier name.
                if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isString()) continue;
                String value = entry.getValue().getAsString().trim();
                if (!value.isBlank()) translations.put(entry.getKey(), value);
            }
        } catch (Exception ignored) {
            // Один невалидный файл локализации не должен отключить остальные имена видов.
        }
    }

    private static String lookup(Map<String, String> translations, String key) {
        // Returns null for a blank key and for a missing or blank value, so callers can chain
        // alternatives with plain null checks.
        if (key == null || key.isBlank()) return null;
        String value = translations.get(key);
        return value == null || value.isBlank() ? null : value;
    }

    private static String lookupBySpeciesIdentifier(Map<String, String> translations, String identifier) {
        String key = findTranslationKeyBySpeciesIdentifier(translations, identifier);
        // Values here cannot be blank, because readLanguageFile never stores blank ones.
        return key == null ? null : translations.get(key);
    }

    private static String findTranslationKeyBySpeciesIdentifier(
            Map<String, String> translations, String identifier) {
        if (identifier == null || identifier.isBlank()) return null;

        String normalizedIdentifier = identifier.toLowerCase(Locale.ROOT);
        // For the identifier bulbasaur these match keys such as cobblemon.species.bulbasaur.name,
        // and also any key ending in .bulbasaur.name.
        String speciesSuffix = ".species." + normalizedIdentifier + ".name";
        String genericSuffix = "." + normalizedIdentifier + ".name";
        // The map's iteration order is unspecified, so when several keys match, which one is
        // returned is not fixed.
        for (Map.Entry<String, String> entry : translations.entrySet()) {
            // The match ignores case, but the key is returned as stored so it still works for a
            // get on the map.
            String key = entry.getKey().toLowerCase(Locale.ROOT);
            if (key.endsWith(speciesSuffix) || key.endsWith(genericSuffix)) return entry.getKey();
        }
        return null;
    }

    private static boolean isEnglishLanguageFile(ResourceLocation id) {
        return isEnglishLanguageFile(id.getPath());
    }

    private static boolean isEnglishLanguageFile(Path path) {
        return isEnglishLanguageFile(path.toString());
    }

    private static boolean isEnglishLanguageFile(String path) {
        String normalized = path.replace('\\', '/').toLowerCase(Locale.ROOT);
        // After backslashes become slashes and case is dropped, this matches a bare en_us.json or
        // a path ending in /en_us.json; xen_us.json does not match.
        return normalized.equals("en_us.json") || normalized.endsWith("/en_us.json");
    }

    private static String translationKey(Component component) {
        // Returns an empty string rather than null when the component is null or not translatable;
        // callers test it with isBlank.
        if (component != null && component.getContents() instanceof TranslatableContents contents) {
            return contents.getKey();
        }
        return "";
    }

    private static String canonicalTranslationKey(Species species) {
        // For example, the key mymod.species.foo.name gives cobblemon.species.foo.name, while an
        // empty identifier gives cobblemon.species..name.
        return "cobblemon.species." + speciesIdentifier(species).toLowerCase(Locale.ROOT) + ".name";
    }

    private static String speciesIdentifier(Species species) {
        String translationKey = translationKey(species.getTranslatedName());
        String speciesKeyMarker = ".species.";
        String nameSuffix = ".name";
        int identifierStart = translationKey.indexOf(speciesKeyMarker);
        // For mymod.species.foo.name, the text between .species. and the trailing .name gives foo;
        // any other key shape falls through.
        if (identifierStart >= 0 && translationKey.endsWith(nameSuffix)) {
            return translationKey.substring(
                    identifierStart + speciesKeyMarker.length(), translationKey.length() - nameSuffix.length());
        }

        // The next choice is the resource id's path without its namespace, then the trimmed data
        // name, and otherwise an empty string.
        ResourceLocation identifier = species.getResourceIdentifier();
        if (identifier != null && !identifier.getPath().isBlank()) return identifier.getPath();

        String name = species.getName();
        return name == null || name.isBlank() ? "" : name.trim();
    }

    /**
     * Отбрасывает непереведённые ключи вида, чтобы сырой ключ не попал в текст. Если ни перевод, ни имя,
     * ни идентификатор не дают имени, возвращается {@code ?????}.
     */
    static String fallbackSpeciesName(
            String renderedTranslation, String translationKey, String speciesName, String speciesIdentifier) {
        String rendered = renderedTranslation == null ? "" : renderedTranslation.trim();
        // Rendered text is kept only if it differs from the species key and does not look like any
        // species key, including one from another source.
        if (!rendered.isBlank()
                && !rendered.equals(translationKey)
                && !isUnresolvedTranslationKey(rendered)) {
            return rendered;
        }

        String dataName = speciesName == null ? "" : speciesName.trim();
        if (!dataName.isBlank() && !isUnresolvedTranslationKey(dataName)) return dataName;

        String humanized = humanizeSpeciesIdentifier(speciesIdentifier);
        // humanizeSpeciesIdentifier reports an empty result as Unknown, which maps to the
        // placeholder; an identifier that is literally unknown is replaced the same way.
        return "Unknown".equals(humanized) ? UNKNOWN_SPECIES_NAME : humanized;
    }

    static boolean isUnresolvedTranslationKey(String value) {
        if (value == null) return false;
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        // Any text containing .species. and ending in .name counts as a raw key, in any case;
        // Cobblemon.Species.Eevee.Name counts, plain Eevee does not.
        return normalized.endsWith(".name") && normalized.contains(".species.");
    }

    static String humanizeSpeciesIdentifier(String identifier) {
        if (identifier == null || identifier.isBlank()) return "Unknown";
        String value = identifier.trim();
        int namespaceSeparator = value.indexOf(':');
        // Drops a namespace prefix, so cobblemon:mr_mime becomes mr_mime; a trailing colon with
        // nothing after it is left in place.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < value.length()) {
            value = value.substring(namespaceSeparator + 1);
        }
        // Tracing two inputs: mr_mime becomes mr mime and tapuKoko becomes tapu Koko, and the loop
        // below then yields Mr Mime and Tapu Koko.
        value = value.replace('-', ' ')
                .replace('_', ' ')
                .replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ")
                .replaceAll("\\s+", " ")
                .trim();
        // Input made only of separators, such as --, ends up empty here.
        if (value.isEmpty()) return "Unknown";
        StringBuilder result = new StringBuilder(value.length());
        // Splitting on a single space yields no empty words, because runs of whitespace were
        // collapsed and the ends trimmed, so charAt(0) always exists.
        for (String word : value.split(" ")) {
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) result.append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return result.toString();
    }
}
