// Stand-in for Cobblemon's DropTable: a species' drops, read from its "drops" JSON ({"entries": [{"item", "quantityRange", "percentage"}]}).
package com.cobblemon.mod.common.api.drop;

import com.cobblemon.mod.common.pokemon.adapters.CobblemonAdapters;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub holds just the entries, with no drop logic.
 */
public class DropTable {
    private final List<DropEntry> entries;

    public DropTable(List<DropEntry> entries) {
        this.entries = entries;
    }

    public List<DropEntry> getEntries() {
        return entries;
    }

    public static DropTable fromJson(JsonElement json) {
        List<DropEntry> entries = new ArrayList<>();
        if (json != null && !json.isJsonNull()) {
            // Each entry is read as an item drop in this stub, though Cobblemon also has command
            // drop entries.
            JsonArray array = json.isJsonArray() ? json.getAsJsonArray() : json.getAsJsonObject().getAsJsonArray("entries");
            if (array != null) array.forEach(entry -> entries.add(CobblemonAdapters.GSON.fromJson(entry, ItemDropEntry.class)));
        }
        return new DropTable(entries);
    }
}
