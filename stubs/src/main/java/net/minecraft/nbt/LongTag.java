// Stand-in for Minecraft's net.minecraft.nbt.LongTag: an immutable long tag.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    /**
     * Always makes a new record, unlike Minecraft, which hands out cached instances for small
     * values.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
