// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: builds a record
// codec from fields (each a MapCodec plus a getter) and a constructor.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    // The leaf fields this builder covers: encoding reads each one from the whole record O.
    private final List<Field<O, ?>> fields;
    // Decodes this builder's value F from the map.
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(List<Field<O, ?>> fields, MapCodec<F> decoder) {
        this.fields = fields;
        this.decoder = decoder;
    }

    public static final class Mu<O> implements K1 {
    }

    private record Field<O, A>(Function<O, A> getter, MapCodec<A> codec) {
        <T> DataResult<Map<String, T>> encode(O record, DynamicOps<T> ops, Map<String, T> out) {
            return codec.encode(getter.apply(record), ops, out);
        }
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(new Field<>(getter, codec)), codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                return built.decoder.decode(ops, input);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                DataResult<Map<String, T>> result = DataResult.success(out);
                for (Field<O, ?> field : built.fields) {
                    // Encoding stops at the first field that fails. DataFixerUpper's record
                    // builder goes on through the other fields and joins their errors.
                    result = result.flatMap(map -> field.encode(value, ops, map));
                }
                return result;
            }
        };
    }

    private static <O> List<Field<O, ?>> concat(List<List<Field<O, ?>>> parts) {
        List<Field<O, ?>> all = new ArrayList<>();
        parts.forEach(all::addAll);
        return all;
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements K1 {
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> function,
                App<RecordCodecBuilder.Mu<O>, A> a) {
            RecordCodecBuilder<O, A> ra = unbox(a);
            return new RecordCodecBuilder<>(ra.fields, new MapCodec<R>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                    return ra.decoder.decode(ops, input).map(function);
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> out) {
                    // mapCodec never calls this, since it encodes through the leaf fields.
                    // DataFixerUpper keeps a working encoder at every step of the builder.
                    throw new UnsupportedOperationException("encoded through the record's fields");
                }
            });
        }

        @Override
        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> apply2(BiFunction<A, B, R> function,
                App<RecordCodecBuilder.Mu<O>, A> a, App<RecordCodecBuilder.Mu<O>, B> b) {
            RecordCodecBuilder<O, A> ra = unbox(a);
            RecordCodecBuilder<O, B> rb = unbox(b);
            return new RecordCodecBuilder<>(concat(List.of(ra.fields, rb.fields)), new MapCodec<R>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                    // Decoding stops at the first failing field and skips the rest. DataFixerUpper
                    // decodes every field and joins their error messages into one error.
                    return ra.decoder.decode(ops, input).flatMap(va -> rb.decoder.decode(ops, input)
                            .map(vb -> function.apply(va, vb)));
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> out) {
                    throw new UnsupportedOperationException("encoded through the record's fields");
                }
            });
        }

        @Override
        public <A, B, C, R> App<RecordCodecBuilder.Mu<O>, R> apply3(Function3<A, B, C, R> function,
                App<RecordCodecBuilder.Mu<O>, A> a, App<RecordCodecBuilder.Mu<O>, B> b, App<RecordCodecBuilder.Mu<O>, C> c) {
            RecordCodecBuilder<O, A> ra = unbox(a);
            RecordCodecBuilder<O, B> rb = unbox(b);
            RecordCodecBuilder<O, C> rc = unbox(c);
            return new RecordCodecBuilder<>(concat(List.of(ra.fields, rb.fields, rc.fields)), new MapCodec<R>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                    // The fields are decoded in order and the first error ends the decode, as in
                    // apply2, where DataFixerUpper would report the errors of all three together.
                    return ra.decoder.decode(ops, input).flatMap(va -> rb.decoder.decode(ops, input)
                            .flatMap(vb -> rc.decoder.decode(ops, input).map(vc -> function.apply(va, vb, vc))));
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> out) {
                    throw new UnsupportedOperationException("encoded through the record's fields");
                }
            });
        }
    }
}
