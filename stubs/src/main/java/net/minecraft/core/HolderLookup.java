// Stand-in for Minecraft's net.minecraft.core.HolderLookup: only the Provider type is used, as the
// registry context handed to saving code.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
