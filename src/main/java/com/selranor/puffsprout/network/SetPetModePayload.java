/*
 * Asks the server to switch a pet's mode on the owner's behalf. On the main game thread, the
 * handler finds the pet by UUID in the sender's level. It requires that the sender owns the pet
 * and that the pet is within Config.petGuiRange. It then passes Mode.byOrdinal of the sent ordinal
 * to setMode, and a request that fails a check is ignored.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: ask the pet to switch to another mode. */
public record SetPetModePayload(UUID petUUID, int modeOrdinal) implements CustomPacketPayload {
    public static final Type<SetPetModePayload> TYPE = new Type<>(Puffsprout.id("set_pet_mode"));
    /**
     * The mode ordinal uses ByteBufCodecs.INT, a fixed four-byte int rather than the
     * variable-length ints of the other ordinal payloads, so both sides must use this same codec.
     */
    public static final StreamCodec<ByteBuf, SetPetModePayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, SetPetModePayload::petUUID,
            ByteBufCodecs.INT, SetPetModePayload::modeOrdinal,
            SetPetModePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetPetModePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // Both ownership and range are required; with a petGuiRange of 6, the squared distance
            // must be under 36.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && player.distanceToSqr(pet) < Config.petGuiRange * Config.petGuiRange) {
                pet.setMode(PuffsproutEntity.Mode.byOrdinal(payload.modeOrdinal()));
            }
        });
    }
}
