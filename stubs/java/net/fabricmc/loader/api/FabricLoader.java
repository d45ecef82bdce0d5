// Stand-in for Fabric Loader's FabricLoader: the loaded-mod set and config dir (set by the launcher), and entrypoints read from every fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> mods = new LinkedHashSet<>();
    private Path configDir = Path.of("run", "config");

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return mods.contains(id); }

    public Path getConfigDir() { return configDir; }

    public void setConfigDir(Path dir) { configDir = dir; }

    public void setLoadedMods(Set<String> ids) { mods.clear(); mods.addAll(ids); }

    /** Instances of the classes every fabric.mod.json lists under the key, in file then list order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        ClassLoader loader = FabricLoader.class.getClassLoader();
        try {
            for (Enumeration<URL> files = loader.getResources("fabric.mod.json"); files.hasMoreElements(); ) {
                JsonObject entrypoints;
                try (InputStream in = files.nextElement().openStream()) {
                    entrypoints = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
                }
                if (entrypoints == null || !entrypoints.has(key)) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                    // Object entries keep only their value here, and an adapter field is ignored,
                    // whereas Fabric Loader uses it to pick the language adapter; Class::member
                    // entries, which Fabric Loader accepts, fail in Class.forName here.
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    result.add(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + key, e);
        }
        return result;
    }
}
