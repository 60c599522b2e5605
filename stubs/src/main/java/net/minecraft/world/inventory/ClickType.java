// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType: the kinds of slot click the stand-in handles.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
