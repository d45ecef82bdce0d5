/*
 * Keeps one set of favorite Pokémon ids, not split by player or scope, and stores it as a JSON
 * object with a favorites array of id strings. The first call to either public method loads the
 * file once, and each toggle writes the full set back at once.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;

public final class PcOrganizerNativeFavoritesStore {

    /**
     * Insertion-ordered, so ids are saved in the order they were first marked.
     */
    private static final Set<UUID> FAVORITES = new LinkedHashSet<>();
    private static boolean loaded = false;

    private PcOrganizerNativeFavoritesStore() {
    }

    public static synchronized boolean isFavorite(UUID pokemonId) {
        ensureLoaded();
        return pokemonId != null && FAVORITES.contains(pokemonId);
    }

    /**
     * Flips the id's membership and returns the new state; a null id changes nothing and returns
     * false.
     */
    public static synchronized boolean toggle(UUID pokemonId) {
        ensureLoaded();
        if (pokemonId == null) {
            return false;
        }

        boolean favorite;
        if (FAVORITES.contains(pokemonId)) {
            FAVORITES.remove(pokemonId);
            favorite = false;
        } else {
            FAVORITES.add(pokemonId);
            favorite = true;
        }
        save();
        return favorite;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static void load() {
        FAVORITES.clear();

        final Path path = PcOrganizerClientStateFiles.readSource("pc_favorites.json");

        // Set once the source path is resolved, so a missing file or failed parse is not retried
        // later and the set stays empty.
        loaded = true;
        if (path == null) {
            return;
        }
        if (!Files.exists(path)) {
            return;
        }

        try {
            JsonElement element = JsonParser.parseString(Files.readString(path));
            if (!(element instanceof JsonObject root) || !root.has("favorites")) {
                return;
            }

            // Entries that are not valid id strings are skipped one at a time without stopping the
            // rest.
            for (JsonElement favoriteEntry : root.getAsJsonArray("favorites")) {
                try {
                    FAVORITES.add(UUID.fromString(favoriteEntry.getAsString()));
                } catch (Exception ignored) {
                }
            }

            PcOrganizerClientStateFiles.migrate(path, "pc_favorites.json");
        } catch (Exception ignored) {
        }
    }

    private static void save() {
        Path path = filePath();
        if (path == null) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());

            JsonObject root = new JsonObject();
            JsonArray array = new JsonArray();
            for (UUID favorite : FAVORITES) {
                array.add(favorite.toString());
            }
            root.add("favorites", array);

            // A failed write is swallowed, so the in-memory set can be ahead of the file.
            Files.writeString(path, PcOrganizerJson.GSON.toJson(root));
        } catch (IOException ignored) {
        }
    }

    private static Path filePath() {
        return PcOrganizerClientStateFiles.current("pc_favorites.json");
    }
}
