// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's copy of a connected player.
// Messages it is sent are recorded (Player#received) and handed to messageListener, which the console prints with.
package net.minecraft.server.level;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Stand-in only: where every message sent to this player also goes (the console prints them). */
    public Consumer<Component> messageListener = message -> { };

    private final MinecraftServer server;
    private final ClientInformation clientInformation;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** The open menu closes once it is no longer valid (e.g. its block is gone or out of reach). */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }

    /** A connected client moves its player itself; the server does not simulate it. */
    @Override
    public boolean isClientAuthoritative() {
        return true;
    }

    @Override
    public void sendSystemMessage(Component message) {
        super.sendSystemMessage(message);
        messageListener.accept(message);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        super.sendOverlayMessage(message);
        messageListener.accept(message);
    }
}
