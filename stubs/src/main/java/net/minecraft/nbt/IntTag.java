// Stand-in for Minecraft's net.minecraft.nbt.IntTag: an immutable int tag.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) {
        // This stub always builds a new instance, where Minecraft returns cached instances for
        // small values.
        return new IntTag(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
