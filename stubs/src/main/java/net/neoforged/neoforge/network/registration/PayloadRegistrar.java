// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: records payload types with
// their codec and handler in the NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    // A registrar for the same payloads under another protocol version.
    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version);
    }

    public String getVersion() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.registerServerbound(type, codec, handler, version);
        return this;
    }
}
