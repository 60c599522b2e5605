// Stand-in for Minecraft's net.minecraft.core.Position: something with double x/y/z coordinates.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
