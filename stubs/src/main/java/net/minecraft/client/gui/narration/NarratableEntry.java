// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry: marker for widgets
// the narrator could read (no narration in the stand-in).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
