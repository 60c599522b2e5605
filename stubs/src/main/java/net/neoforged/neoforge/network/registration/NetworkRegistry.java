// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the table of registered
// payloads. sendToServer plays the wire: it encodes the payload with its StreamCodec into a buffer, decodes it
// again and runs the handler with the sending ServerPlayer as the context's player.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("NetworkRegistry");

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, String version) {}

    private static final Map<Identifier, Entry<?>> SERVERBOUND = new HashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void registerServerbound(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        if (SERVERBOUND.putIfAbsent(type.id(), new Entry<>(codec, handler, version)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static boolean isRegistered(Identifier payloadId) {
        return SERVERBOUND.containsKey(payloadId);
    }

    /**
     * Delivers a client-to-server payload from the given player. Returns false when the payload could not be
     * decoded (the real connection would drop it); throws for a payload type nobody registered.
     */
    public static boolean sendToServer(CustomPacketPayload payload, ServerPlayer sender) {
        Entry<?> entry = SERVERBOUND.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unregistered serverbound payload " + payload.type().id());
        }
        return deliver(entry, payload, sender);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> boolean deliver(Entry<T> entry, CustomPacketPayload payload,
            ServerPlayer sender) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        T received;
        try {
            entry.codec().encode(buf, (T) payload);
            received = entry.codec().decode(buf);
        } catch (RuntimeException e) {
            LOGGER.warn("Dropped payload {}: {}", payload.type().id(), e.toString());
            return false;
        }
        entry.handler().handle(received, new IPayloadContext() {
            // The host runs handlers on its single game thread, so queued work can run at once.
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return sender;
            }
        });
        return true;
    }
}
