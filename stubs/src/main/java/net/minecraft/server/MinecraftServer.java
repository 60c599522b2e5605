// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: owns the one ServerLevel, the player list and the
// reloadable resources, and ticks the level.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final ReloadableResources resources = new ReloadableResources(new ReloadableServerResources());
    private final Commands commands = new Commands();
    private int tickCount;

    /** One server tick (MC runs twenty a second). */
    public void tickServer() {
        tickCount++;
        overworld.tick();
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ReloadableResources getServerResources() {
        return resources;
    }

    public record ReloadableResources(ReloadableServerResources managers) {
    }
}
