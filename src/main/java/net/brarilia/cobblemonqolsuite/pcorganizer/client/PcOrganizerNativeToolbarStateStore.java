/*
 * Reads and writes the search toolbar's state as JSON through Gson, with no caching: each load
 * reads the file again and each save overwrites it. A missing file, a parse failure or a null
 * result all fall back to a fresh default state, so callers always get an object.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;

public final class PcOrganizerNativeToolbarStateStore {

    private PcOrganizerNativeToolbarStateStore() {
    }

    public static PcOrganizerPcNativeSearchToolbar.ToolbarState load() {
        Path path = PcOrganizerClientStateFiles.readSource("pc_toolbar_state.json");
        if (path == null) {
            return new PcOrganizerPcNativeSearchToolbar.ToolbarState();
        }
        if (!Files.exists(path)) {
            return new PcOrganizerPcNativeSearchToolbar.ToolbarState();
        }

        try {
            JsonElement element = JsonParser.parseString(Files.readString(path));
            // Gson maps the JSON onto the state class's fields; a JSON null gives a null state,
            // which is handled on the next line.
            PcOrganizerPcNativeSearchToolbar.ToolbarState state = PcOrganizerJson.GSON.fromJson(
                    element,
                    PcOrganizerPcNativeSearchToolbar.ToolbarState.class
            );
            var resolved = state == null ? new PcOrganizerPcNativeSearchToolbar.ToolbarState() : state;
            // Migration runs only after a successful parse.
            PcOrganizerClientStateFiles.migrate(path, "pc_toolbar_state.json");
            return resolved;
        } catch (Exception ignored) {
            return new PcOrganizerPcNativeSearchToolbar.ToolbarState();
        }
    }

    public static void save(PcOrganizerPcNativeSearchToolbar.ToolbarState state) {
        Path path = filePath();
        // A null state is ignored rather than written, so any existing file is left as it is.
        if (path == null || state == null) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, PcOrganizerJson.GSON.toJson(state));
        } catch (IOException ignored) {
        }
    }

    private static Path filePath() {
        return PcOrganizerClientStateFiles.current("pc_toolbar_state.json");
    }
}
