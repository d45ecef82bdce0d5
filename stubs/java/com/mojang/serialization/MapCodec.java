// Stand-in for DataFixerUpper's MapCodec: one named (optionally defaulted) field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * Holds exactly one field; DataFixerUpper's MapCodec can also stand for a whole group of fields.
 */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name; this.codec = codec; this.optional = optional; this.defaultValue = defaultValue;
    }

    public void encode(A value, JsonObject into) {
        if (!(optional && java.util.Objects.equals(value, defaultValue))) into.add(name, codec.encode(value));
    }

    public DataResult<A> decode(JsonObject from) {
        JsonElement element = from.get(name);
        if (element == null) return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name + " in " + from);
        return codec.decode(element);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(this, getter); }
}
