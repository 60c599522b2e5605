// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: the own text of a component
// (without its siblings).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text, with translations resolved. */
    String resolve();
}
