// Stand-in for Minecraft's net.minecraft.core.Direction: the six block faces (the face of a BlockHitResult).
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
