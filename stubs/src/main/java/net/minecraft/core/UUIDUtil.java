// Stand-in for Minecraft's net.minecraft.core.UUIDUtil: UUID codecs. Saved as four ints (an int array
// tag in NBT, as MC does); sent on the wire as two longs.
package net.minecraft.core;

import java.util.UUID;
import java.util.stream.IntStream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Codecs for UUIDs as four ints when saved and two longs on the wire; unlike the game's CODEC,
 * which accepts only four ints, decoding here also accepts the dashed string form.
 */
public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<UUID, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<IntStream> ints = ops.getIntStream(input);
            if (ints.isError()) {
                // Also accept the dashed string form.
                return ops.getStringValue(input).flatMap(s -> {
                    try {
                        return DataResult.success(Pair.of(UUID.fromString(s), ops.empty()));
                    } catch (IllegalArgumentException e) {
                        return DataResult.error(() -> "Invalid UUID " + s);
                    }
                });
            }
            int[] a = ints.getOrThrow().toArray();
            if (a.length != 4) {
                return DataResult.error(() -> "Invalid UUID, expected 4 ints, got " + a.length);
            }
            return DataResult.success(Pair.of(uuidFromIntArray(a), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(UUID input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createIntList(IntStream.of(uuidToIntArray(input))));
        }
    };

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buffer, uuid) -> {
                buffer.writeLong(uuid.getMostSignificantBits());
                buffer.writeLong(uuid.getLeastSignificantBits());
            },
            buffer -> new UUID(buffer.readLong(), buffer.readLong()));

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
