// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: the FriendlyByteBuf that game
// payloads use. MC also hands it the registry context; the stand-in's registries are global, so it
// only wraps the buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
