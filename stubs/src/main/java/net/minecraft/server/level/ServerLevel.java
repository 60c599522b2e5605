// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's world, ticked by its MinecraftServer.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(Level.OVERWORLD, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** One game tick: time advances, entities tick and removed ones leave, then block entities tick. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        tickEntities();
        tickBlockEntities();
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /** MC sends the particles to nearby clients; none are drawn here, so none are sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return 0;
    }
}
