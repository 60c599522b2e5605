/*
 * Carries one pet UUID from client to server and turns it into either a live capture or a fail
 * sound. The handler looks the entity up in the sender's level. It drops the request silently
 * unless the entity is a Puffsprout owned by the sender. It then checks range: inside
 * Config.captureRange it calls captureAlive, and farther away it only plays a sound.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModSounds;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: catch this pet alive. */
public record CapturePetPayload(UUID petUUID) implements CustomPacketPayload {
    /**
     * The id this payload is known by; ModNetwork binds it to the codec and handler below.
     */
    public static final Type<CapturePetPayload> TYPE = new Type<>(Puffsprout.id("capture_pet"));
    /**
     * The wire format is just the UUID, and decoding rebuilds the record through its canonical
     * constructor.
     */
    public static final StreamCodec<ByteBuf, CapturePetPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CapturePetPayload::petUUID,
            CapturePetPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CapturePetPayload payload, IPayloadContext context) {
        // enqueueWork queues the body onto the main game thread, so the entity lookup and the
        // capture run there and not on the network thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // getEntity gives null for an unknown UUID and getOwner may be null; both fail this
            // test, so stale or foreign requests do nothing.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())) {
                // Squared distances avoid a square root. With a captureRange of 4 the limit is 16,
                // and a pet exactly 4 blocks away fails because the test is strict; the fail
                // sound's pitch then lands between 0.7 and 0.9.
                if (player.distanceToSqr(pet) < Config.captureRange * Config.captureRange) {
                    pet.captureAlive(player);
                } else {
                    // Out of range: play a quiet fail sound instead.
                    pet.playSound(ModSounds.CAPTURE_FAIL.get(), 0.4F,
                            0.7F + pet.getRandom().nextFloat() * 0.2F);
                }
            }
        });
    }
}
