// Stand-in for Minecraft's net.minecraft.core.component.DataComponentPatch: the components set on a stack
// beyond its item's defaults, as a plain map. Saved as {component id: value} through each type's codec.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds a stack's extra components as an ordered, unmodifiable map and saves them as {id: value},
 * skipping types without a codec; unlike the game's patch, it records no removals of an item's
 * default components.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    // Loads the vanilla component types so decoding can find them in the registry.
    private static final Object VANILLA_TYPES = DataComponents.CUSTOM_DATA;

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Builder builder = builder();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    DataResult<Identifier> id = Identifier.read(e.getKey());
                    DataComponentType<?> type = id.result().map(BuiltInRegistries.DATA_COMPONENT_TYPE::getValue).orElse(null);
                    if (type == null || type.codec() == null) {
                        return DataResult.error(() -> "Unknown or unsaved component " + e.getKey());
                    }
                    DataResult<String> error = decodeInto(builder, type, ops, e.getValue());
                    if (error.isError()) {
                        return DataResult.error(() -> e.getKey() + ": " + error.error().get().message());
                    }
                }
                return DataResult.success(Pair.of(builder.build(), ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : patch.asMap().entrySet()) {
                if (e.getKey().codec() == null) {
                    continue;
                }
                DataResult<T> value = encodeValue(e.getKey(), e.getValue(), ops);
                if (value.isError()) {
                    return value;
                }
                out.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey())), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    private final Map<DataComponentType<?>, Object> components;

    private DataComponentPatch(Map<DataComponentType<?>, Object> components) {
        this.components = components;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** The set components (unmodifiable). */
    public Map<DataComponentType<?>, Object> asMap() {
        return components;
    }

    public boolean isEmpty() {
        return components.isEmpty();
    }

    public int size() {
        return components.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && components.equals(p.components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }

    @Override
    public String toString() {
        return components.toString();
    }

    private static <T, V> DataResult<String> decodeInto(Builder builder, DataComponentType<V> type, DynamicOps<T> ops, T input) {
        return type.codec().parse(ops, input).map(value -> {
            builder.set(type, value);
            return "";
        });
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codec().encodeStart(ops, (V) value);
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /**
         * Only drops the type from this builder; the game's builder instead records a removal that
         * strips the item's default and is saved under an id prefixed with "!".
         */
        public Builder remove(DataComponentType<?> type) {
            components.remove(type);
            return this;
        }

        public DataComponentPatch build() {
            return components.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(components)));
        }
    }
}
