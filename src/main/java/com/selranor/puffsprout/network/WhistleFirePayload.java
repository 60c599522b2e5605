/*
 * Fires the ability a pet has equipped when its owner blows a whistle. The server handler requires
 * a whistle in either hand, a Puffsprout owned by the sender, and a distance under
 * Config.whistleRange. It then plays the whistle sound and asks the pet to use its ability. The
 * boolean from useEquippedAbility splits the outcome: true fires the WHISTLE_BLOWN advancement
 * trigger, and false sends the no-fire feedback from WhistleItem.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.item.WhistleItem;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: fire the pet's equipped whistle ability. */
public record WhistleFirePayload(UUID petUUID) implements CustomPacketPayload {
    public static final Type<WhistleFirePayload> TYPE = new Type<>(Puffsprout.id("whistle_fire"));
    /**
     * The payload holds only the pet UUID; the ability to fire comes from the pet's own state on
     * the server.
     */
    public static final StreamCodec<ByteBuf, WhistleFirePayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, WhistleFirePayload::petUUID,
            WhistleFirePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WhistleFirePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Require a whistle in either hand.
            boolean hasWhistle = player.getItemInHand(InteractionHand.MAIN_HAND).is(Puffsprout.WHISTLE.get())
                    || player.getItemInHand(InteractionHand.OFF_HAND).is(Puffsprout.WHISTLE.get());
            // Without a whistle in either hand, the request ends before any lookup or sound.
            if (!hasWhistle) return;
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // A whistleRange of 10 allows any squared distance below 100, and a farther pet gets
            // neither sound nor ability. The sound's volume goes through masterScaled for the
            // COMBAT category, and its pitch varies from 1.0 up to 1.2.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && player.distanceToSqr(pet) < Config.whistleRange * Config.whistleRange) {
                // The whistle sound plays whether or not the ability fires.
                level.playSound(player, player, ModSounds.WHISTLE_USE.get(), SoundSource.PLAYERS,
                        ModSounds.masterScaled(ModSounds.Category.COMBAT, 1.0F),
                        1.0F + level.getRandom().nextFloat() * 0.2F);
                // useEquippedAbility reports whether the ability actually went off, and only that
                // result chooses between the advancement and the feedback.
                if (pet.useEquippedAbility(player)) {
                    // Advancement triggers take a ServerPlayer, so a plain Player is skipped.
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModCriteriaTriggers.WHISTLE_BLOWN.get().trigger(serverPlayer);
                    }
                } else {
                    // When the use fails, the player gets feedback from WhistleItem in place of
                    // the advancement.
                    WhistleItem.sendNoFireFeedback(player, pet);
                }
            }
        });
    }
}
