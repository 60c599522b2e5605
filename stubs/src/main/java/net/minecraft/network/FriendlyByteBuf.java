// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a netty ByteBuf that delegates every
// call (indices included) to the buffer it wraps, plus MC's helper reads and writes.
package net.minecraft.network;

import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** A block position packed into one long, as MC sends it. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.readVarInt(this);
    }

    public FriendlyByteBuf writeUtf(String value) {
        ByteBufCodecs.writeUtf(this, value, 32767);
        return this;
    }

    public String readUtf() {
        return ByteBufCodecs.readUtf(this, 32767);
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        UUIDUtil.STREAM_CODEC.encode(this, uuid);
        return this;
    }

    public UUID readUUID() {
        return UUIDUtil.STREAM_CODEC.decode(this);
    }
}
