/*
 * Lets an owner holding a whistle set which ability their pet has equipped, then renames the held
 * whistle to show it. The server handler checks three things in order: a whistle in either hand,
 * that the UUID names a Puffsprout owned by the sender, and that the pet is within
 * Config.whistleRange. Any failure drops the request without feedback. EquippedAbility.byOrdinal
 * turns the ordinal into an ability and the pet receives it. The whistle is relabelled only when
 * the pet's equipped ability afterwards equals the requested one.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.item.WhistleItem;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: equip one of the pet's abilities. */
public record EquipAbilityPayload(UUID petUUID, int abilityOrdinal) implements CustomPacketPayload {
    public static final Type<EquipAbilityPayload> TYPE = new Type<>(Puffsprout.id("equip_ability"));
    /**
     * Encodes the UUID and then the ordinal as a variable-length int, in the order the constructor
     * takes them.
     */
    public static final StreamCodec<ByteBuf, EquipAbilityPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, EquipAbilityPayload::petUUID,
            ByteBufCodecs.VAR_INT, EquipAbilityPayload::abilityOrdinal,
            EquipAbilityPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EquipAbilityPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Require a whistle in either hand.
            boolean hasWhistle = player.getItemInHand(InteractionHand.MAIN_HAND).is(Puffsprout.WHISTLE.get())
                    || player.getItemInHand(InteractionHand.OFF_HAND).is(Puffsprout.WHISTLE.get());
            // The whistle check comes before the entity lookup, so a request from a player without
            // a whistle never touches the level.
            if (!hasWhistle) return;
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            // This is the same squared-range test as the other payloads: a whistleRange of 8
            // allows a squared distance below 64.
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && player.distanceToSqr(pet) < Config.whistleRange * Config.whistleRange) {
                PuffsproutEntity.EquippedAbility ability =
                        PuffsproutEntity.EquippedAbility.byOrdinal(payload.abilityOrdinal());
                // Only tag the whistle if the pet actually accepted the ability.
                pet.setEquippedAbility(player, ability);
                // Reading the pet's state back after the call shows whether it took the ability;
                // if it did not, the whistle keeps its old name.
                if (pet.getEquippedAbility() == ability) {
                    tagWhistleWithAbility(player, ability);
                }
            }
        });
    }

    /** Names the held whistle after the equipped ability. */
    private static void tagWhistleWithAbility(Player player, PuffsproutEntity.EquippedAbility ability) {
        // Prefers the main hand and falls back to the off hand when the main hand holds no
        // WhistleItem; if neither hand holds one, nothing is renamed.
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(stack.getItem() instanceof WhistleItem)) {
            stack = player.getItemInHand(InteractionHand.OFF_HAND);
        }
        if (stack.getItem() instanceof WhistleItem) {
            // The label is a translation key built from the ability's serialized name, so each
            // client resolves it in its own language and no fixed text is stored.
            Component abilityLabel = Component.translatable(
                    "gui.puffsprout.ability." + ability.getSerializedName());
            // Setting CUSTOM_NAME replaces any earlier name on the stack, so equipping again
            // overwrites the previous tag.
            stack.set(DataComponents.CUSTOM_NAME,
                    Puffsprout.taggedItemName("item.puffsprout.whistle", abilityLabel));
        }
    }
}
