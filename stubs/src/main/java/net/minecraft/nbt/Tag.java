// Stand-in for Minecraft's net.minecraft.nbt.Tag: one node of an NBT tree.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy (immutable tags return themselves). */
    Tag copy();
}
