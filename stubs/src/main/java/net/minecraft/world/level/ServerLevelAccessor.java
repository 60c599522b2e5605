// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: a view that can reach its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
