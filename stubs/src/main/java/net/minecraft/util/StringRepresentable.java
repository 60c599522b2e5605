// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: a value with a serialized name, and
// the enum codec that reads and writes constants by that name.
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        public EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
        }

        public @Nullable E byName(@Nullable String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(@Nullable String name, E defaultValue) {
            E value = byName(name);
            return value != null ? value : defaultValue;
        }

        /**
         * This stub always decodes and encodes by name, whereas Minecraft's enum codec uses the
         * ordinal instead when the ops are compressed.
         */
        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(name -> {
                E value = byName.get(name);
                return value != null ? DataResult.success(Pair.of(value, ops.empty()))
                        : DataResult.error(() -> "Unknown element name: " + name + " (expected one of " + byName.keySet() + ")");
            });
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input.getSerializedName()));
        }
    }
}
