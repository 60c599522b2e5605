// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a typed, commented config schema built with
// push/pop paths and ranges, loaded from and written to a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");

    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    // Entries in definition order (the order they are written to the file).
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Stand-in for the loader's file handling: reads the TOML file, resets missing, wrong-typed and out-of-range
     * entries to their defaults, and writes the file back (with comments) when it was missing, unreadable or
     * corrected. Returns the dotted paths of the entries that were corrected in an existing file.
     */
    public List<String> loadFrom(Path file) {
        CommentedConfig stored = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                stored = new TomlParser().parse(reader);
            } catch (ParsingException e) {
                // Keep the broken file beside the fresh one so the user's edits are not lost.
                LOGGER.warn("Config file {} is not valid TOML ({}); replacing it with defaults", file, e.getMessage());
                backup(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<String> corrected = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            Object raw = stored == null ? null : stored.get(value.path);
            if (!value.accept(raw) && stored != null) {
                corrected.add(String.join(".", value.path));
            }
        }
        loaded = true;
        if (stored == null || !corrected.isEmpty()) {
            if (!corrected.isEmpty()) {
                LOGGER.warn("Config file {}: corrected {} to their defaults", file, corrected);
            }
            save(file);
        }
        return corrected;
    }

    // Writes every entry's current value with its comment, range and default.
    public void save(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
            out.setComment(value.path, value.fileComment());
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void backup(Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> usedPaths = new HashSet<>();
        private String pendingComment = "";

        // Opens a TOML table; the following entries live under it until the matching pop().
        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.removeLast();
            return this;
        }

        // The comment belongs to the next defined entry.
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(entryPath(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkRange(name, defaultValue, min, max);
            return add(new IntValue(entryPath(name), defaultValue, takeComment(), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkRange(name, defaultValue, min, max);
            return add(new DoubleValue(entryPath(name), defaultValue, takeComment(), min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> entryPath(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            if (!usedPaths.add(path)) {
                throw new IllegalArgumentException("Config entry defined twice: " + String.join(".", path));
            }
            return List.copyOf(path);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = "";
            return comment;
        }

        private static void checkRange(String name, double defaultValue, double min, double max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Bad range for " + name + ": default " + defaultValue
                        + " not within " + min + " ~ " + max);
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        private T loadedValue;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        // The loaded value, or the default before the spec has been loaded.
        @Override
        public T get() {
            return spec != null && spec.loaded && loadedValue != null ? loadedValue : defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getComment() {
            return comment;
        }

        // Converts a raw TOML value to this entry's type; null when it is missing, wrong-typed or out of range.
        abstract T convert(Object raw);

        // Range line for the file comment, or null when the entry has no range.
        abstract String rangeText();

        boolean accept(Object raw) {
            T converted = raw == null ? null : convert(raw);
            loadedValue = converted != null ? converted : defaultValue;
            return converted != null;
        }

        String fileComment() {
            String range = rangeText();
            String extra = (range != null ? "Range: " + range + "\n" : "") + "Default: " + defaultValue;
            return comment.isEmpty() ? extra : comment + "\n" + extra;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }

        @Override
        String rangeText() {
            return null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            // TOML integers arrive as Integer or Long; fractions are the wrong type for an int entry.
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            return v >= min && v <= max ? (int) v : null;
        }

        @Override
        String rangeText() {
            return min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            // A whole number written without a fraction (e.g. 20) is still a valid double entry.
            if (!(raw instanceof Number n)) {
                return null;
            }
            double v = n.doubleValue();
            return v >= min && v <= max ? v : null;
        }

        @Override
        String rangeText() {
            return min + " ~ " + max;
        }
    }
}
