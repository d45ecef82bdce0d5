// Stand-in for Cobblemon's CobblemonSpawnPools: the world spawn pool, loaded from data/cobblemon/spawn_pool_world/*.json on the class path.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

public final class CobblemonSpawnPools {
    public static final CobblemonSpawnPools INSTANCE = new CobblemonSpawnPools();
    private static final String FOLDER = "data/cobblemon/spawn_pool_world/";
    private SpawnPool worldSpawnPool;

    private CobblemonSpawnPools() {
    }

    /**
     * The pool is built once from class-path resources and then kept, whereas Cobblemon fills its
     * world spawn pool from the loaded data packs.
     */
    public synchronized SpawnPool getWORLD_SPAWN_POOL() {
        if (worldSpawnPool == null) worldSpawnPool = load();
        return worldSpawnPool;
    }

    /** Reads every pool file's "spawns" array, in file name order. */
    private static SpawnPool load() {
        SpawnPool pool = new SpawnPool("world");
        for (String file : listFiles()) {
            try (InputStreamReader reader = new InputStreamReader(
                    CobblemonSpawnPools.class.getClassLoader().getResourceAsStream(FOLDER + file), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("enabled") && !json.get("enabled").getAsBoolean()) continue;
                for (JsonElement spawn : json.getAsJsonArray("spawns")) pool.getDetails().add(SpawnDetail.fromJson(spawn.getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return pool;
    }

    private static List<String> listFiles() {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = CobblemonSpawnPools.class.getClassLoader().getResources(FOLDER);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream().map(entry -> entry.getName())
                            .filter(name -> name.startsWith(FOLDER) && name.endsWith(".json")).forEach(name -> names.add(name.substring(FOLDER.length())));
                } else {
                    try (Stream<Path> files = Files.list(Path.of(root.toURI()))) {
                        files.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(".json")).forEach(names::add);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + FOLDER, e);
        }
        return names.stream().distinct().sorted().toList();
    }
}
