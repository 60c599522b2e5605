// Stand-in for Minecraft's net.minecraft.core.Registry: a lookup between identifiers and values.
package net.minecraft.core;

import java.util.Set;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable T getValue(Identifier id);

    @Nullable Identifier getKey(T value);

    Set<Identifier> keySet();

    boolean containsKey(Identifier id);

    /** Codec writing a value as its identifier in this registry. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T value = getValue(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
        }, value -> {
            Identifier id = getKey(value);
            if (id == null) {
                throw new IllegalStateException("Unregistered value in " + key() + ": " + value);
            }
            return id;
        });
    }

    /** Registers into a MappedRegistry and gives the value back. */
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
