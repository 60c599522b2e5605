/*
 * Sends the owner's trait choice for one tier from client to server. The handler runs on the main
 * game thread and looks the pet up by UUID. It calls pickTrait only after three checks: ownership,
 * a tier index within [0, TRAIT_TIER_COUNT), and a pet inside Config.petGuiRange. Trait.byOrdinal
 * turns the trait ordinal into a Trait before the pet sees it.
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

/** Client -> server: the owner picked a trait for one of the pet's tiers. */
public record PickTraitPayload(UUID petUUID, int tier, int traitOrdinal) implements CustomPacketPayload {
    public static final Type<PickTraitPayload> TYPE = new Type<>(Puffsprout.id("pick_trait"));
    /**
     * The fields go on the wire in the order UUID, tier, trait ordinal, with the last two as
     * variable-length ints.
     */
    public static final StreamCodec<ByteBuf, PickTraitPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PickTraitPayload::petUUID,
            ByteBufCodecs.VAR_INT, PickTraitPayload::tier,
            ByteBufCodecs.VAR_INT, PickTraitPayload::traitOrdinal,
            PickTraitPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PickTraitPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // The tier bounds are checked here. With a TRAIT_TIER_COUNT of 3, tiers 0 to 2 pass,
            // while -1 or 3 are dropped before pickTrait is reached.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && payload.tier() >= 0 && payload.tier() < PuffsproutEntity.TRAIT_TIER_COUNT
                    && player.distanceToSqr(pet) < Config.petGuiRange * Config.petGuiRange) {
                pet.pickTrait(player, payload.tier(), PuffsproutEntity.Trait.byOrdinal(payload.traitOrdinal()));
            }
        });
    }
}
