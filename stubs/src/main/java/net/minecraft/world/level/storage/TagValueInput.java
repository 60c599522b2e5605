// Stand-in for Minecraft's net.minecraft.world.level.storage.TagValueInput: a ValueInput reading from a
// CompoundTag; codec failures go to the ProblemReporter.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter problemReporter, CompoundTag input) {
        this.problemReporter = problemReporter;
        this.input = input;
    }

    /** The registry context is not needed by the stand-in and may be null. */
    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(problemReporter, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) {
            return Optional.empty();
        }
        // Plain NbtOps is used here. Minecraft parses with registry-aware ops built from the
        // lookup given to create, so codecs that resolve registry entries can fail in this stub
        // where Minecraft decodes them.
        DataResult<T> result = codec.parse(NbtOps.INSTANCE, tag);
        result.error().ifPresent(e -> problemReporter.report(new DecodeFromFieldFailedProblem(key, tag, e.message())));
        return result.result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(c -> new TagValueInput(problemReporter.forChild(() -> key), c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(problemReporter, new CompoundTag()));
    }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) {
        return input.getBooleanOr(key, defaultValue);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return input.getInt(key);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return input.getIntOr(key, defaultValue);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return input.getLong(key);
    }

    @Override
    public long getLongOr(String key, long defaultValue) {
        return input.getLongOr(key, defaultValue);
    }

    @Override
    public float getFloatOr(String key, float defaultValue) {
        return input.getFloatOr(key, defaultValue);
    }

    @Override
    public double getDoubleOr(String key, double defaultValue) {
        return input.getDoubleOr(key, defaultValue);
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }

    @Override
    public String getStringOr(String key, String defaultValue) {
        return input.getStringOr(key, defaultValue);
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        return input.getIntArray(key);
    }

    public record DecodeFromFieldFailedProblem(String name, Tag tag, String error) implements ProblemReporter.Problem {
        @Override
        public String description() {
            return "Failed to decode value '" + tag + "' from field '" + name + "': " + error;
        }
    }
}
