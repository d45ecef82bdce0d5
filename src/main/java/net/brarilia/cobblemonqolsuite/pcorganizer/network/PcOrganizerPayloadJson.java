/*
 * Builds stream codecs that write a payload object as one bounded JSON string with the shared
 * PcOrganizerJson Gson, and read it back the same way.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * JSON stream codecs for PC organizer payloads. Each codec bounds the serialized
 * string length so no single packet can carry unbounded data.
 */
public final class PcOrganizerPayloadJson {
    /**
     * The five size tiers, in characters, grow from small actions to full exports.
     */
    public static final int SMALL_ACTION_CHARS = 512;
    public static final int SEARCH_CHARS = 8192;
    public static final int PROFILE_CHARS = 131_072;
    public static final int STATE_CHARS = 524_288;
    public static final int EXPORT_CHARS = 786_432;

    private PcOrganizerPayloadJson() {
    }

    /**
     * With no limit given, the codec uses STATE_CHARS.
     */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> codec(Class<T> type) {
        return codec(type, STATE_CHARS);
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> codec(Class<T> type, int maxJsonChars) {
        // Never allows less than 128. Example: codec(type, 10) still permits 128-character JSON.
        int limit = Math.max(128, maxJsonChars);
        return StreamCodec.of((buffer, value) -> {
            String json = PcOrganizerJson.GSON.toJson(value);
            // Checking length before writeUtf gives a clear IllegalArgumentException naming the
            // limit. Length counts UTF-16 chars, as writeUtf's own bound does.
            if (json.length() > limit) {
                throw new IllegalArgumentException("PC organizer payload exceeds " + limit + " characters.");
            }
            // The decoder reads with the same limit, so both sides reject the same oversized
            // strings.
            buffer.writeUtf(json, limit);
        }, buffer -> PcOrganizerJson.GSON.fromJson(buffer.readUtf(limit), type));
    }
}
