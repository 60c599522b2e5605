// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a message for a listener of type T
// (packets are not sent over a wire by the stand-in).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
