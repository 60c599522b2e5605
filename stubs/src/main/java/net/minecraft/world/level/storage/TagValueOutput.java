// Stand-in for Minecraft's net.minecraft.world.level.storage.TagValueOutput: a ValueOutput that writes
// into a CompoundTag; codec failures go to the ProblemReporter.
package net.minecraft.world.level.storage;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problemReporter, CompoundTag output) {
        this.problemReporter = problemReporter;
        this.output = output;
    }

    public static TagValueOutput createWithoutContext(ProblemReporter problemReporter) {
        return new TagValueOutput(problemReporter, new CompoundTag());
    }

    public CompoundTag buildResult() {
        return output;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        DataResult<Tag> result = codec.encodeStart(NbtOps.INSTANCE, value);
        // A failed encode writes nothing here, even when the codec produced a partial value.
        // Minecraft's TagValueOutput also stores that partial value under the key after reporting
        // the problem.
        result.result().ifPresent(tag -> output.put(key, tag));
        result.error().ifPresent(e -> problemReporter.report(new EncodeToFieldFailedProblem(key, value, e.message())));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        output.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        output.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        output.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        output.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    @Override
    public void putIntArray(String key, int[] value) {
        output.putIntArray(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(problemReporter.forChild(() -> key), child);
    }

    @Override
    public void discard(String key) {
        output.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return output.isEmpty();
    }

    public record EncodeToFieldFailedProblem(String name, Object value, String error) implements ProblemReporter.Problem {
        @Override
        public String description() {
            return "Failed to encode value '" + value + "' to field '" + name + "': " + error;
        }
    }
}
