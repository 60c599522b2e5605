// Stand-in for Minecraft's net.minecraft.advancements.predicates.MinMaxBounds: an optional numeric range, written in
// JSON as a number (exact value) or {"min": .., "max": ..} with either end optional.
package net.minecraft.advancements.predicates;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public interface MinMaxBounds<T extends Number> {
    Optional<T> min();

    Optional<T> max();

    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());

        private static final Codec<Ints> RANGE_CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("min").forGetter(Ints::min),
                Codec.INT.optionalFieldOf("max").forGetter(Ints::max)
        ).apply(i, Ints::new));

        // A plain number is an exact bound; anything else is read as the {min, max} object. Written as the object.
        public static final Codec<Ints> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<Pair<Ints, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Number> number = ops.getNumberValue(input);
                return number.isSuccess()
                        ? DataResult.success(Pair.of(exactly(number.getOrThrow().intValue()), input))
                        : RANGE_CODEC.decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(Ints value, DynamicOps<T> ops, T prefix) {
                return RANGE_CODEC.encode(value, ops, prefix);
            }
        };

        public static Ints exactly(int value) {
            return new Ints(Optional.of(value), Optional.of(value));
        }

        public boolean matches(int value) {
            return min.map(m -> value >= m).orElse(true) && max.map(m -> value <= m).orElse(true);
        }
    }
}
