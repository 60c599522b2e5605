// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: an immutable byte tag.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) {
        // This stub always builds a new instance, where Minecraft returns a cached one for each
        // byte value.
        return new ByteTag(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
