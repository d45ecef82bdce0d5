/*
 * Keeps up to five bookmarked PC box numbers per player within each storage scope, held in a
 * static map. The map is loaded from pc_box_bookmarks.json on first use and written back after
 * each toggle that changes it. Entries are keyed by the current scope from
 * PcOrganizerClientStorageScope plus the player's UUID string, and non-positive box numbers are
 * ignored. The methods that touch the map are synchronized and load it before reading.
 * nextBookmark and previousBookmark step through the sorted, range-filtered list and wrap around
 * at either end.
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

public final class PcOrganizerNativeBoxBookmarkStore {
    private static final int MAX_BOOKMARKS = 5;
    /**
     * Insertion order is kept, so save writes scopes and players in the order they were first
     * seen.
     */
    private static final Map<ScopedPlayerKey, Set<Integer>> BOOKMARKS_BY_SCOPE_AND_PLAYER = new LinkedHashMap<>();
    /**
     * Set at the start of load, so a missing or unreadable file is not retried, and entries parsed
     * before a failure stay.
     */
    private static boolean loaded;

    private PcOrganizerNativeBoxBookmarkStore() {
    }

    public static synchronized boolean isBookmarked(UUID playerId, int visibleBox) {
        ensureLoaded();
        return visibleBox > 0 && bookmarkSet(playerId, false).contains(visibleBox);
    }

    /**
     * Returns the new state: true if added, false if removed. It also returns false, without
     * saving, for a null player, a non-positive box, or a player who already has five bookmarks.
     */
    public static synchronized boolean toggle(UUID playerId, int visibleBox) {
        ensureLoaded();
        if (playerId == null || visibleBox <= 0) {
            return false;
        }

        Set<Integer> boxes = bookmarkSet(playerId, true);
        boolean enabled;
        if (boxes.contains(visibleBox)) {
            boxes.remove(visibleBox);
            enabled = false;
        } else if (boxes.size() >= MAX_BOOKMARKS) {
            return false;
        } else {
            boxes.add(visibleBox);
            enabled = true;
        }

        save();
        return enabled;
    }

    public static synchronized boolean canAddBookmark(UUID playerId) {
        ensureLoaded();
        return playerId != null && bookmarkSet(playerId, false).size() < MAX_BOOKMARKS;
    }

    public static int maxBookmarks() {
        return MAX_BOOKMARKS;
    }

    /**
     * A boxCount of 0 or less disables the upper bound. For example, {7, 2, 12} with boxCount 10
     * gives [2, 7], sorted and capped at five.
     */
    public static synchronized List<Integer> bookmarks(UUID playerId, int boxCount) {
        ensureLoaded();
        List<Integer> boxes = new ArrayList<>();
        for (int visibleBox : bookmarkSet(playerId, false)) {
            if (visibleBox > 0 && (boxCount <= 0 || visibleBox <= boxCount)) {
                boxes.add(visibleBox);
            }
        }
        boxes.sort(Comparator.naturalOrder());
        if (boxes.size() > MAX_BOOKMARKS) {
            return new ArrayList<>(boxes.subList(0, MAX_BOOKMARKS));
        }
        return boxes;
    }

    /**
     * With bookmarks [2, 7], current box 3 gives 7, and current box 7 wraps to 2. With no
     * bookmarks the result is -1.
     */
    public static synchronized int nextBookmark(UUID playerId, int currentBox, int boxCount) {
        List<Integer> boxes = bookmarks(playerId, boxCount);
        if (boxes.isEmpty()) {
            return -1;
        }

        for (int visibleBox : boxes) {
            if (visibleBox > currentBox) {
                return visibleBox;
            }
        }
        return boxes.getFirst();
    }

    /**
     * With bookmarks [2, 7], current box 7 gives 2, and current box 2 wraps to 7.
     */
    public static synchronized int previousBookmark(UUID playerId, int currentBox, int boxCount) {
        List<Integer> boxes = bookmarks(playerId, boxCount);
        if (boxes.isEmpty()) {
            return -1;
        }

        for (int i = boxes.size() - 1; i >= 0; i--) {
            int visibleBox = boxes.get(i);
            if (visibleBox < currentBox) {
                return visibleBox;
            }
        }
        return boxes.getLast();
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Without create, a missing key yields an immutable empty set, so reads never add entries.
     * toggle asks for a mutable set that is stored in the map.
     */
    private static Set<Integer> bookmarkSet(UUID playerId, boolean create) {
        if (playerId == null) {
            return Set.of();
        }

        ScopedPlayerKey key = new ScopedPlayerKey(PcOrganizerClientStorageScope.currentScopeKey(), playerId.toString());
        Set<Integer> boxes = BOOKMARKS_BY_SCOPE_AND_PLAYER.get(key);
        if (boxes == null && create) {
            boxes = new LinkedHashSet<>();
            BOOKMARKS_BY_SCOPE_AND_PLAYER.put(key, boxes);
        }

        return boxes == null ? Set.of() : boxes;
    }

    private static void load() {
        BOOKMARKS_BY_SCOPE_AND_PLAYER.clear();
        loaded = true;

        Path source = PcOrganizerClientStateFiles.readSource("pc_box_bookmarks.json");
        if (source == null || !Files.exists(source)) {
            return;
        }

        // Any parse or read error ends loading silently and keeps whatever was added up to that
        // point.
        try {
            JsonElement element = JsonParser.parseString(Files.readString(source));
            if (!(element instanceof JsonObject root)) {
                return;
            }

            // Layout read here: scopes, then a scope key, then players, then a player key, then a
            // boxes array.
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

            // A top-level players object is loaded into the current scope. Its entries replace any
            // already read for the same scope and player.
            JsonElement legacyPlayersElement = root.get("players");
            if (legacyPlayersElement instanceof JsonObject legacyPlayers) {
                loadPlayers(PcOrganizerClientStorageScope.currentScopeKey(), legacyPlayers);
            }

            PcOrganizerClientStateFiles.migrate(source, "pc_box_bookmarks.json");
            // When the file was read from somewhere other than filePath(), the loaded map is
            // written to filePath() in the scoped layout.
            if (!source.equals(filePath())) {
                save();
            }
        } catch (Exception ignored) {
        }
    }

    private static void loadPlayers(String scope, JsonObject players) {
        for (Map.Entry<String, JsonElement> entry : players.entrySet()) {
            // Skips players without a boxes array and box elements that are not integers. Keeps
            // only the first five positive numbers and drops players left with none.
            if (!(entry.getValue() instanceof JsonObject playerObject) || !playerObject.has("boxes")) {
                continue;
            }

            Set<Integer> boxes = new LinkedHashSet<>();
            for (JsonElement boxElement : playerObject.getAsJsonArray("boxes")) {
                try {
                    int visibleBox = boxElement.getAsInt();
                    if (visibleBox > 0 && boxes.size() < MAX_BOOKMARKS) {
                        boxes.add(visibleBox);
                    }
                } catch (Exception ignored) {
                }
            }

            if (!boxes.isEmpty()) {
                BOOKMARKS_BY_SCOPE_AND_PLAYER.put(new ScopedPlayerKey(scope, entry.getKey()), boxes);
            }
        }
    }

    /**
     * Rewrites the whole map as version 2 on each call. Only IOExceptions are swallowed.
     */
    private static void save() {
        Path file = filePath();
        if (file == null) {
            return;
        }

        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("version", 2);
            JsonObject scopes = new JsonObject();
            for (Map.Entry<ScopedPlayerKey, Set<Integer>> entry : BOOKMARKS_BY_SCOPE_AND_PLAYER.entrySet()) {
                JsonObject scopeObject = getOrCreateObject(scopes, entry.getKey().scope());
                JsonObject players = getOrCreateObject(scopeObject, "players");
                JsonObject playerObject = new JsonObject();
                JsonArray boxes = new JsonArray();
                // Applies the same rules as loading: positive numbers only, sorted and capped at
                // five.
                entry.getValue().stream()
                        .filter(box -> box != null && box > 0)
                        .sorted()
                        .limit(MAX_BOOKMARKS)
                        .forEach(boxes::add);
                playerObject.add("boxes", boxes);
                players.add(entry.getKey().playerId(), playerObject);
            }
            root.add("scopes", scopes);
            Files.writeString(file, PcOrganizerJson.GSON.toJson(root));
        } catch (IOException ignored) {
        }
    }

    /**
     * Reuses an existing child object, so all players of one scope end up under a single players
     * object.
     */
    private static JsonObject getOrCreateObject(JsonObject parent, String key) {
        JsonElement element = parent.get(key);
        if (element instanceof JsonObject object) {
            return object;
        }

        JsonObject object = new JsonObject();
        parent.add(key, object);
        return object;
    }

    private static Path filePath() {
        return PcOrganizerClientStateFiles.current("pc_box_bookmarks.json");
    }

    private record ScopedPlayerKey(String scope, String playerId) {
    }
}
