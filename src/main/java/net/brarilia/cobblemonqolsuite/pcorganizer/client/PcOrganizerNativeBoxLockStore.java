/*
 * Keeps a client-side record of which PC boxes each player has locked, kept separate for each
 * storage scope that is current when a call is made, and stores it as JSON. Every public method
 * first loads the file once, then looks up or creates the set for the scope-and-player key, and
 * each change is written back at once. Box numbers are one-based and only positive values are
 * kept. Loading accepts both the scoped layout and an older top-level player list, and re-saves
 * the data when it was read from a place other than the current write path.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;

public final class PcOrganizerNativeBoxLockStore {

    /**
     * Insertion-ordered map from scope plus player to that player's locked box numbers; all access
     * goes through the synchronized public methods.
     */
    private static final Map<ScopedPlayerKey, Set<Integer>> LOCKS_BY_SCOPE_AND_PLAYER = new LinkedHashMap<>();
    /**
     * Stays false until the first public call triggers load.
     */
    private static boolean loaded = false;

    private PcOrganizerNativeBoxLockStore() {
    }

    public static synchronized boolean isLocked(UUID playerId, int boxOneBased) {
        ensureLoaded();
        // A null player gets the empty set from lockSet, so this returns false rather than
        // failing.
        return boxOneBased > 0 && lockSet(playerId, false).contains(boxOneBased);
    }

    public static synchronized boolean toggle(UUID playerId, int boxOneBased) {
        ensureLoaded();
        if (playerId == null || boxOneBased <= 0) {
            return false;
        }

        // create is true here, so the result is the stored mutable set, not the immutable empty
        // fallback.
        Set<Integer> locks = lockSet(playerId, true);
        boolean locked;
        if (locks.contains(boxOneBased)) {
            locks.remove(boxOneBased);
            locked = false;
        } else {
            locks.add(boxOneBased);
            locked = true;
        }
        // Each toggle rewrites the whole file; a failed write is swallowed and only the in-memory
        // change remains. Example: if box 3 is already locked it is removed and false is returned.
        save();
        return locked;
    }

    public static synchronized List<Integer> lockedBoxes(UUID playerId, int maxBoxes) {
        ensureLoaded();
        List<Integer> boxes = new ArrayList<>();

        for (int box : lockSet(playerId, false)) {
            // A maxBoxes of zero or less means no upper limit; with locks {5, 2, 40} and maxBoxes
            // 30 the result is [2, 5].
            if (box > 0 && (maxBoxes <= 0 || box <= maxBoxes)) {
                boxes.add(box);
            }
        }

        boxes.sort(Comparator.naturalOrder());
        return boxes;
    }

    public static synchronized void replace(UUID playerId, List<Integer> boxes, int maxBoxes) {
        ensureLoaded();
        if (playerId == null) {
            return;
        }

        Set<Integer> locks = lockSet(playerId, true);
        // Replaces rather than merges: a null or empty list unlocks every box for this player in
        // the current scope.
        locks.clear();

        if (boxes != null) {
            for (Integer box : boxes) {
                // Null, non-positive and over-limit entries are dropped, and duplicates collapse
                // in the set.
                if (box != null && box > 0 && (maxBoxes <= 0 || box <= maxBoxes)) {
                    locks.add(box);
                }
            }
        }

        save();
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Resolves the set under the scope current at call time, so one player can have different
     * locks in different scopes.
     */
    private static Set<Integer> lockSet(UUID playerId, boolean create) {
        if (playerId == null) {
            return Set.of();
        }

        ScopedPlayerKey key = new ScopedPlayerKey(
                PcOrganizerClientStorageScope.currentScopeKey(),
                playerId.toString()
        );

        Set<Integer> locks = LOCKS_BY_SCOPE_AND_PLAYER.get(key);
        if (locks == null && create) {
            locks = new LinkedHashSet<>();
            LOCKS_BY_SCOPE_AND_PLAYER.put(key, locks);
        }

        // Without create, an absent entry yields an immutable empty set, which callers must only
        // read.
        return locks == null ? Set.of() : locks;
    }

    private static void load() {
        LOCKS_BY_SCOPE_AND_PLAYER.clear();
        // Marked loaded before reading, so a missing or unreadable file is not retried on every
        // call and the store simply starts empty.
        loaded = true;

        Path path = PcOrganizerClientStateFiles.readSource("pc_box_locks.json");
        if (path == null || !Files.exists(path)) {
            return;
        }

        try {
            JsonElement element = JsonParser.parseString(Files.readString(path));
            if (!(element instanceof JsonObject root)) {
                return;
            }

            // Scoped layout: scopes, then scope key, then players, then player id holding a boxes
            // array.
            JsonElement scopesElement = root.get("scopes");
            if (scopesElement instanceof JsonObject scopes) {
                for (Map.Entry<String, JsonElement> scopeEntry : scopes.entrySet()) {
                    if (!(scopeEntry.getValue() instanceof JsonObject scopeObject)) {
                        continue;
                    }

                    JsonElement playersElement = scopeObject.get("players");
                    if (playersElement instanceof JsonObject players) {
                        loadPlayers(scopeEntry.getKey(), players);
                    }
                }
            }

            // The older layout with players at the root goes into the current scope; read after
            // the scoped entries, it replaces any entry with the same key.
            JsonElement legacyPlayersElement = root.get("players");
            if (legacyPlayersElement instanceof JsonObject legacyPlayers) {
                loadPlayers(PcOrganizerClientStorageScope.currentScopeKey(), legacyPlayers);
            }

            PcOrganizerClientStateFiles.migrate(path, "pc_box_locks.json");
            // When the data came from a place other than the current write path, it is saved again
            // so the current file holds it.
            if (!path.equals(filePath())) {
                save();
            }
        } catch (Exception ignored) {
        }
    }

    private static void loadPlayers(String scope, JsonObject players) {
        for (Map.Entry<String, JsonElement> entry : players.entrySet()) {
            // Players whose value is not an object, or that have no boxes field, are skipped.
            if (!(entry.getValue() instanceof JsonObject playerObject) || !playerObject.has("boxes")) {
                continue;
            }

            Set<Integer> locks = new LinkedHashSet<>();
            for (JsonElement boxEntry : playerObject.getAsJsonArray("boxes")) {
                try {
                    // Entries that are not numbers throw and are skipped one by one; zero and
                    // negative values are dropped.
                    int box = boxEntry.getAsInt();
                    if (box > 0) {
                        locks.add(box);
                    }
                } catch (Exception ignored) {
                }
            }

            // Players with no valid boxes get no map entry, so empty sets written by save do not
            // come back after a reload.
            if (!locks.isEmpty()) {
                LOCKS_BY_SCOPE_AND_PLAYER.put(new ScopedPlayerKey(scope, entry.getKey()), locks);
            }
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
            // Always written in the scoped layout, marked as version 2.
            root.addProperty("version", 2);

            JsonObject scopes = new JsonObject();
            for (Map.Entry<ScopedPlayerKey, Set<Integer>> entry : LOCKS_BY_SCOPE_AND_PLAYER.entrySet()) {
                // Scope and players objects are reused across map entries, so several players in
                // one scope end up under a single scope object.
                JsonObject scopeObject = getOrCreateObject(scopes, entry.getKey().scope());
                JsonObject players = getOrCreateObject(scopeObject, "players");
                JsonObject playerObject = new JsonObject();
                JsonArray boxArray = new JsonArray();
                // Boxes are written in ascending order, whatever the set's insertion order.
                entry.getValue().stream()
                        .filter(box -> box != null && box > 0)
                        .sorted()
                        .forEach(boxArray::add);
                playerObject.add("boxes", boxArray);
                players.add(entry.getKey().playerId(), playerObject);
            }
            root.add("scopes", scopes);

            Files.writeString(path, PcOrganizerJson.GSON.toJson(root));
        } catch (IOException ignored) {
        }
    }

    private static JsonObject getOrCreateObject(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        if (element instanceof JsonObject object) {
            return object;
        }

        JsonObject created = new JsonObject();
        parent.add(name, created);
        return created;
    }

    private static Path filePath() {
        return PcOrganizerClientStateFiles.current("pc_box_locks.json");
    }

    /**
     * Map key compared on both strings; the player id is kept in string form, matching the JSON
     * keys it is written to and read from.
     */
    private record ScopedPlayerKey(String scope, String playerId) {
    }
}
