/*
 * Sends a petting request from client to server for the pet with the given UUID. On the main game
 * thread, the handler resolves the UUID in the sender's level. It calls petByOwner only when the
 * entity is a Puffsprout, the sender is its owner, and the pet is inside Config.petGuiRange;
 * otherwise the packet is ignored.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: the owner pets this pet. */
public record PetInteractPayload(UUID petUUID) implements CustomPacketPayload {
    public static final Type<PetInteractPayload> TYPE = new Type<>(Puffsprout.id("pet_interact"));
    /**
     * The payload carries only the UUID, so the pet's own state decides what petting does.
     */
    public static final StreamCodec<ByteBuf, PetInteractPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PetInteractPayload::petUUID,
            PetInteractPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PetInteractPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // A null or non-Puffsprout entity fails the pattern match, and a null owner fails
            // equals, so unknown or foreign pets are skipped quietly.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && player.distanceToSqr(pet) < Config.petGuiRange * Config.petGuiRange) {
                pet.petByOwner(player);
            }
        });
    }
}
