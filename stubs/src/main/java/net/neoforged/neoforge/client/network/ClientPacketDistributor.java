// Stand-in for NeoForge's net.neoforged.neoforge.client.network.ClientPacketDistributor: sends
// payloads from the local player to the in-process server (NetworkRegistry encodes, decodes and
// runs the handler with the matching ServerPlayer).
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("Cannot send " + payload.type().id() + ": no player is connected");
        NetworkRegistry.sendToServer(payload, player.serverPlayer());
        for (CustomPacketPayload other : payloads) NetworkRegistry.sendToServer(other, player.serverPlayer());
    }
}
