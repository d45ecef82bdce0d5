// Stand-in for Cobblemon's PokemonSpecies: the species registry, read from every data/cobblemon/species/*.json on the classpath.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private static final String DIR = "data/cobblemon/species/";
    private static Map<String, Species> species;

    private PokemonSpecies() {}

    /**
     * Species come from class-path resources under DIR and are read once, then kept, whereas
     * Cobblemon takes its species from the loaded data packs.
     */
    private static synchronized Map<String, Species> load() {
        if (species != null) return species;
        Map<String, Species> loaded = new LinkedHashMap<>();
        ClassLoader loader = PokemonSpecies.class.getClassLoader();
        try {
            TreeSet<String> files = new TreeSet<>();
            for (Enumeration<URL> urls = loader.getResources(DIR); urls.hasMoreElements(); ) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                        .filter(n -> n.startsWith(DIR) && n.endsWith(".json")).forEach(files::add);
                } else try (Stream<Path> paths = Files.list(Path.of(url.toURI()))) {
                    paths.map(p -> DIR + p.getFileName()).filter(n -> n.endsWith(".json")).forEach(files::add);
                }
            }
            List<Species> list = new ArrayList<>();
            for (String file : files) try (Reader reader = new InputStreamReader(loader.getResourceAsStream(file), StandardCharsets.UTF_8)) {
                list.add(new Species(JsonParser.parseReader(reader).getAsJsonObject()));
            }
            list.sort(Comparator.comparingInt(Species::getNationalPokedexNumber));
            list.forEach(s -> loaded.put(s.showdownId(), s));
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the species data", e);
        }
        return species = loaded;
    }

    public static List<Species> getSpecies() { return List.copyOf(load().values()); }

    public static List<Species> getImplemented() { return load().values().stream().filter(Species::getImplemented).toList(); }

    public static Species getByName(String name) { return name == null ? null : load().get(name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "")); }

    public static Species getByIdentifier(ResourceLocation identifier) {
        return identifier != null && identifier.getNamespace().equals("cobblemon") ? getByName(identifier.getPath()) : null;
    }


    public static Species random() {
        List<Species> implemented = getImplemented();
        return implemented.get(new java.util.Random().nextInt(implemented.size()));
    }
}
