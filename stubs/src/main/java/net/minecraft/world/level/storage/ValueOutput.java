// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueOutput: where saving code writes its
// named values.
package net.minecraft.world.level.storage;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;

/**
 * Minecraft's interface also has byte, short and list writers, which this stub leaves out.
 */
public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    <T> void storeNullable(String key, Codec<T> codec, @Nullable T value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putIntArray(String key, int[] value);

    ValueOutput child(String key);

    void discard(String key);

    boolean isEmpty();
}
