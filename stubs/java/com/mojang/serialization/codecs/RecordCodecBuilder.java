// Stand-in for DataFixerUpper's RecordCodecBuilder: builds an object codec from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, JsonObject> encoder;
    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(BiConsumer<O, JsonObject> encoder, Function<JsonObject, DataResult<F>> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(MapCodec<F> field, Function<O, F> getter) {
        return new RecordCodecBuilder<>((o, json) -> field.encode(getter.apply(o), json), field::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(value -> {
            JsonObject json = new JsonObject();
            record.encoder.accept(value, json);
            return json;
        }, json -> json.isJsonObject() ? record.decoder.apply(json.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + json));
    }

    public static final class Instance<O> {
        /**
         * Only a three-field group exists here; DataFixerUpper's Instance.group takes from one to
         * sixteen fields.
         */
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return new RecordCodecBuilder<>((o, json) -> {
                f1.encoder.accept(o, json);
                f2.encoder.accept(o, json);
                f3.encoder.accept(o, json);
            }, json -> {
                DataResult<F1> a = f1.decoder.apply(json);
                DataResult<F2> b = f2.decoder.apply(json);
                DataResult<F3> c = f3.decoder.apply(json);
                // Only the first failing field's message is kept, where DataFixerUpper joins the
                // messages of every failing field.
                for (DataResult<?> r : java.util.List.of(a, b, c)) if (!r.isSuccess()) return DataResult.error(() -> r.errorMessage().orElse(""));
                return DataResult.success(constructor.apply(a.getOrThrow(), b.getOrThrow(), c.getOrThrow()));
            });
        }
    }
}
