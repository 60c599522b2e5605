// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: why an entity was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    SPAWN_EGG,
    MOB_SUMMONED,
    COMMAND
}
