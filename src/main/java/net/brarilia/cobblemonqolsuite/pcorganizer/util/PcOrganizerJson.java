/*
 * Shares one Gson set for pretty-printed output without HTML escaping, and copies an object by
 * turning it into a JSON tree and reading that tree back as the given type.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class PcOrganizerJson {
    public static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private PcOrganizerJson() {

    }

    public static <T> T copy(T value, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }
}
