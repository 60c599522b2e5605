// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: the client's
// in-game packet handler type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
