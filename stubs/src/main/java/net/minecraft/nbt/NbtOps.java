// Stand-in for Minecraft's net.minecraft.nbt.NbtOps: DynamicOps over NBT tags, so codecs can save into
// and load from CompoundTag. Also converts trees between NBT and another ops format.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number number) {
        // Picks the tag type from the Number's class, turning a Short into an int tag and any
        // other class into a double tag; Minecraft's NbtOps makes a DoubleTag for every number
        // given here.
        if (number instanceof Integer || number instanceof Short) {
            return new IntTag(number.intValue());
        } else if (number instanceof Long) {
            return new LongTag(number.longValue());
        } else if (number instanceof Float) {
            return new FloatTag(number.floatValue());
        } else if (number instanceof Byte) {
            return new ByteTag(number.byteValue());
        }
        return new DoubleTag(number.doubleValue());
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createIntList(IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(IntStream.of(array.getAsIntArray()).mapToObj(IntTag::new));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag array ? DataResult.success(IntStream.of(array.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag tag) {
            Map<String, Tag> map = new LinkedHashMap<>();
            tag.keySet().forEach(key -> map.put(key, tag.get(key)));
            return DataResult.success(map);
        }
        return DataResult.error(() -> "Not a compound tag: " + input);
    }

    /** Rebuilds an NBT tree in another ops format. */
    public static <T> T toOps(DynamicOps<T> ops, Tag tag) {
        if (ops == INSTANCE) {
            @SuppressWarnings("unchecked")
            T same = (T) tag.copy();
            return same;
        }
        return switch (tag) {
            case CompoundTag c -> {
                Map<String, T> map = new LinkedHashMap<>();
                c.keySet().forEach(key -> map.put(key, toOps(ops, c.get(key))));
                yield ops.createMap(map);
            }
            case ListTag l -> ops.createList(l.stream().map(t -> toOps(ops, t)));
            case IntArrayTag a -> ops.createIntList(IntStream.of(a.getAsIntArray()));
            case StringTag s -> ops.createString(s.value());
            case NumericTag n -> ops.createNumeric(n.box());
            default -> ops.empty();
        };
    }

    /** Builds an NBT tree from another ops format (maps, lists, strings and numbers). */
    public static <T> Tag fromOps(DynamicOps<T> ops, T input) {
        if (ops == INSTANCE) {
            return ((Tag) input).copy();
        }
        DataResult<Map<String, T>> map = ops.getMap(input);
        if (map.isSuccess()) {
            CompoundTag tag = new CompoundTag();
            map.getOrThrow().forEach((key, value) -> tag.put(key, fromOps(ops, value)));
            return tag;
        }
        DataResult<Stream<T>> list = ops.getStream(input);
        if (list.isSuccess()) {
            ListTag tag = new ListTag();
            list.getOrThrow().forEach(value -> tag.add(fromOps(ops, value)));
            return tag;
        }
        DataResult<String> string = ops.getStringValue(input);
        if (string.isSuccess()) {
            return new StringTag(string.getOrThrow());
        }
        DataResult<Number> number = ops.getNumberValue(input);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            double d = n.doubleValue();
            // Formats such as JSON do not keep the number type: whole numbers become ints or longs.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return d == (int) d ? new IntTag((int) d) : new LongTag(n.longValue());
            }
            return new DoubleTag(d);
        }
        return EndTag.INSTANCE;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
