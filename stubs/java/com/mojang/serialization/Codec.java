// Stand-in for DataFixerUpper's Codec: two-way conversion between a value and Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Any JSON primitive is accepted here, so numbers and booleans decode as strings;
     * DataFixerUpper's JSON reading wants a string primitive.
     */
    Codec<String> STRING = of(JsonPrimitive::new, json -> json.isJsonPrimitive() ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json));

    JsonElement encode(A value);

    DataResult<A> decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
            @Override public DataResult<A> decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> decode(json).map(to));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            for (A value : list) array.add(encode(value));
            return array;
        }, json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> value = decode(element);
                // Decoding stops at the first bad element and keeps only its message, where
                // DataFixerUpper reads on and returns a partial result.
                if (!value.isSuccess()) return DataResult.error(() -> value.errorMessage().orElse(""));
                values.add(value.getOrThrow());
            }
            return DataResult.success(List.copyOf(values));
        });
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, false, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, true, defaultValue); }
}
