/*
 * Spends one of a pet's skill points on a chosen stat at the owner's request. The handler runs on
 * the main game thread and resolves the pet by UUID. It calls spendPoint only after three checks:
 * ownership, an ordinal that indexes StatType.values(), and a pet within Config.petGuiRange.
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

/** Client -> server: spend one unspent skill point on a stat. */
public record SpendSkillPointPayload(UUID petUUID, int statOrdinal) implements CustomPacketPayload {
    public static final Type<SpendSkillPointPayload> TYPE = new Type<>(Puffsprout.id("spend_skill_point"));
    /**
     * The UUID is followed by the stat ordinal as a variable-length int.
     */
    public static final StreamCodec<ByteBuf, SpendSkillPointPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, SpendSkillPointPayload::petUUID,
            ByteBufCodecs.VAR_INT, SpendSkillPointPayload::statOrdinal,
            SpendSkillPointPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SpendSkillPointPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // The array is fetched before the check, so the same array both bounds the ordinal and
            // supplies the stat.
            PuffsproutEntity.StatType[] statTypes = PuffsproutEntity.StatType.values();
            // The bounds test guards the indexing below. With four stat types, ordinals 0 to 3
            // pass, and -1 or 4 are dropped instead of throwing ArrayIndexOutOfBoundsException.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && payload.statOrdinal() >= 0 && payload.statOrdinal() < statTypes.length
                    && player.distanceToSqr(pet) < Config.petGuiRange * Config.petGuiRange) {
                // This handler checks for no unspent point; spendPoint receives the request as it
                // stands.
                pet.spendPoint(player, statTypes[payload.statOrdinal()]);
            }
        });
    }
}
