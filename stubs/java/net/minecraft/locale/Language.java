// Stand-in for Minecraft's Language: English strings from every assets/*/lang/en_us.json on the classpath, read once.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> strings;

    protected Language(Map<String, String> strings) { this.strings = strings; }

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
                language = instance;
            }
        }
        return language;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return strings.getOrDefault(key, fallback); }
    public boolean has(String key) { return strings.containsKey(key); }

    public FormattedCharSequence getVisualOrder(FormattedText text) { return FormattedCharSequence.fromText(text); }
    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) { return texts.stream().map(this::getVisualOrder).toList(); }

    /** Scans each classpath root holding an "assets" folder (directory or jar) for assets/<namespace>/lang/en_us.json. */
    private static Map<String, String> loadDefault() {
        // Minecraft's default language reads only the minecraft namespace's en_us.json and logs a
        // read failure. This stub merges the file of every namespace it finds, and a later file
        // overwrites keys from earlier ones. Any I/O error is rethrown as IllegalStateException.
        Map<String, String> strings = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = Language.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) { read(in, strings); }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                            try (InputStream in = jar.getInputStream(entry)) { read(in, strings); }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return strings;
    }

    private static void read(InputStream in, Map<String, String> strings) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            // Values are kept as read. When Minecraft loads language JSON it rewrites %d and %f
            // style format specifiers to %s, and this stub does not.
            strings.put(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
