// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueInput: where loading code reads its
// named values; missing or mistyped values give empty or the default.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    boolean getBooleanOr(String key, boolean defaultValue);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int defaultValue);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long defaultValue);

    float getFloatOr(String key, float defaultValue);

    double getDoubleOr(String key, double defaultValue);

    Optional<String> getString(String key);

    String getStringOr(String key, String defaultValue);

    Optional<int[]> getIntArray(String key);
}
