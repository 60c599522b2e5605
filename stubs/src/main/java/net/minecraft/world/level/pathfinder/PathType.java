// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathType: terrain kinds a mob can weigh.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WATER,
    WATER_BORDER
}
