/*
 * Checks that each of the eight client-to-server payloads survives its StreamCodec at an exact
 * byte size. It also checks that the server handlers leave the pet unchanged for a non-owner, an
 * unknown pet, an owner out of range, or bad ordinals. ScreensTest.worldWithPet supplies the pet
 * and its owner. Payloads go through ClientPacketDistributor as if the client sent them, or
 * through NetworkRegistry.sendToServer with another player as sender. Later checks depend on state
 * built up by earlier sends in the same test, such as spent points and the messages collected in
 * ScreensTest.told.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.CapturePetPayload;
import com.selranor.puffsprout.network.EquipAbilityPayload;
import com.selranor.puffsprout.network.PetInteractPayload;
import com.selranor.puffsprout.network.PickTraitPayload;
import com.selranor.puffsprout.network.RenamePetPayload;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.network.SpendSkillPointPayload;
import com.selranor.puffsprout.network.WhistleFirePayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The eight client-to-server payloads: their wire codecs and their handlers' checks. */
class PayloadsTest {

    /**
     * Encodes into a fresh buffer, decodes from the same buffer and returns the encoded size in
     * bytes. A codec that writes a field it never reads, or reads back a different value, fails
     * here.
     */
    private static <T> int roundTrip(StreamCodec<ByteBuf, T> codec, T payload) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        // The size must be taken before decoding, because decode advances the reader index.
        int size = buf.readableBytes();
        assertEquals(payload, codec.decode(buf));
        // Nothing left over proves decode consumed exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        return size;
    }

    @Test
    void everyPayloadSurvivesItsCodecAndLongNamesAreRefused() {
        UUID id = UUID.randomUUID();
        // 16 bytes is the UUID alone, written as two longs, so these three payloads carry nothing
        // else.
        assertEquals(16, roundTrip(CapturePetPayload.STREAM_CODEC, new CapturePetPayload(id)));
        assertEquals(16, roundTrip(PetInteractPayload.STREAM_CODEC, new PetInteractPayload(id)));
        assertEquals(16, roundTrip(WhistleFirePayload.STREAM_CODEC, new WhistleFirePayload(id)));
        // The mode goes as a fixed four-byte int, the other ordinals as VarInts.
        assertEquals(20, roundTrip(SetPetModePayload.STREAM_CODEC, new SetPetModePayload(id, 2)));
        // 16 for the UUID plus one VarInt byte, since ordinal 1 is below 128.
        assertEquals(17, roundTrip(SpendSkillPointPayload.STREAM_CODEC, new SpendSkillPointPayload(id, 1)));
        // 16 + 1 + 1: both ordinals, 2 and 3, fit in one VarInt byte each.
        assertEquals(18, roundTrip(PickTraitPayload.STREAM_CODEC, new PickTraitPayload(id, 2, 3)));
        // 300 is above 127, so its VarInt takes two bytes: 16 + 2 = 18.
        assertEquals(18, roundTrip(EquipAbilityPayload.STREAM_CODEC, new EquipAbilityPayload(id, 300)));
        // The string goes as a VarInt byte length followed by its UTF-8 bytes: 64 ASCII characters
        // give 1 + 64, plus the 16-byte UUID.
        assertEquals(17 + 64, roundTrip(RenamePetPayload.STREAM_CODEC, new RenamePetPayload(id, "b".repeat(64))));

        // Builds the bytes by hand with a looser 100-character limit, so the bytes are well formed
        // but hold a 65-character name that the payload's own decoder must refuse.
        ByteBuf forged = Unpooled.buffer();
        UUIDUtil.STREAM_CODEC.encode(forged, id);
        ByteBufCodecs.stringUtf8(100).encode(forged, "b".repeat(65));
        assertThrows(IllegalArgumentException.class, () -> RenamePetPayload.STREAM_CODEC.decode(forged));

        // Sent from the client, such a name never reaches the handler.
        PuffsproutEntity pet = ScreensTest.worldWithPet();
        // The encoder on the client side hits the same limit, so the pet stays unnamed.
        ClientPacketDistributor.sendToServer(new RenamePetPayload(pet.getUUID(), "b".repeat(65)));
        assertNull(pet.getCustomName());
    }

    @Test
    void handlersCheckOwnerRangeAndBounds() {
        PuffsproutEntity pet = ScreensTest.worldWithPet();
        ServerPlayer owner = ScreensTest.owner;
        // After this debug command the checks below expect the pet to have 20 unspent points and
        // no spends.
        ScreensTest.debug(owner, "level set 21");
        UUID id = pet.getUUID();

        // Another player's forged payloads, and payloads for an unknown pet, change nothing.
        ServerPlayer other = TestGame.host().joinPlayer("Other");
        for (var payload : List.of(new RenamePetPayload(id, "Mine"), new SetPetModePayload(id, 1),
                new SpendSkillPointPayload(id, 0), new PickTraitPayload(id, 0, 1), new PetInteractPayload(id),
                new CapturePetPayload(id))) {
            // The sends are asserted to succeed, so the unchanged state below comes from the
            // handlers' owner checks rather than from the payload never being sent.
            assertTrue(NetworkRegistry.sendToServer(payload, other));
        }
        // A random UUID matches no entity, so this rename has no target.
        ClientPacketDistributor.sendToServer(new RenamePetPayload(UUID.randomUUID(), "Lost"));
        // The ticks give the server time to run the queued handlers before the checks.
        TestGame.tick(12);
        assertNull(pet.getCustomName());
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());
        // Combat points 0 shows the spend was refused, affection 0 shows the interact was refused,
        // and 20 unspent points are still untouched.
        assertEquals(List.of(0, 0, 20), List.of(pet.getCombatPoints(), pet.getAffection(), pet.getUnspentPoints()));
        assertEquals(PuffsproutEntity.Trait.NONE, pet.getTrait(0));
        // The capture was refused, so the pet is still in the world.
        assertFalse(pet.isRemoved());

        // The owner 20 blocks off (gui range 10, capture range 6): ignored too.
        owner.teleportTo(pet.getX() + 20, owner.getY(), pet.getZ());
        // Each of these is refused on distance alone, since the sender is the owner.
        ClientPacketDistributor.sendToServer(new RenamePetPayload(id, "Far"), new SetPetModePayload(id, 1),
                new SpendSkillPointPayload(id, 0), new PickTraitPayload(id, 0, 1), new PetInteractPayload(id),
                new CapturePetPayload(id));
        TestGame.tick(12);
        assertNull(pet.getCustomName());
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());
        assertEquals(List.of(0, 0, 20), List.of(pet.getCombatPoints(), pet.getAffection(), pet.getUnspentPoints()));
        assertFalse(pet.isRemoved());

        // Close by: bad ordinals are dropped or fall back; the name is cleaned of codes and control characters.
        owner.teleportTo(pet.getX() + 1, owner.getY(), pet.getZ());
        // Stat 3, trait tier 3 and trait 9 are out of range and are dropped. Mode 1 is accepted,
        // then mode 7 falls back to FOLLOW, which is why the mode ends as FOLLOW. In the name, the
        // § code, the tab and the trailing space are stripped: "§cBub\tbles " becomes "Bubbles".
        ClientPacketDistributor.sendToServer(new SpendSkillPointPayload(id, 3), new PickTraitPayload(id, 3, 1),
                new PickTraitPayload(id, 0, 9), new SetPetModePayload(id, 1), new SetPetModePayload(id, 7),
                new RenamePetPayload(id, "§cBub\tbles "));
        assertEquals(20, pet.getUnspentPoints());
        assertEquals(PuffsproutEntity.Trait.NONE, pet.getTrait(0));
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());
        assertEquals("Bubbles", pet.getCustomName().getString());

        // Equip and fire need a whistle in hand and an unlocked ability.
        for (int i = 0; i < 5; i++) ClientPacketDistributor.sendToServer(new SpendSkillPointPayload(id, 0));
        ClientPacketDistributor.sendToServer(new EquipAbilityPayload(id, 1), new WhistleFirePayload(id));
        assertEquals(PuffsproutEntity.EquippedAbility.NONE, pet.getEquippedAbility());
        assertEquals(List.of(), ScreensTest.told);
        // A whistle in the off hand is enough for the handlers.
        owner.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Puffsprout.WHISTLE.get()));
        // The pet ends with COMBAT_BARRIER, which ordinal 1 stands for; ordinal 2 does not leave
        // an ability equipped.
        ClientPacketDistributor.sendToServer(new EquipAbilityPayload(id, 2), new EquipAbilityPayload(id, 1));
        assertEquals(PuffsproutEntity.EquippedAbility.COMBAT_BARRIER, pet.getEquippedAbility());
        // The first fire starts the cooldown. The second, sent during the cooldown, produces the
        // single wait message.
        ClientPacketDistributor.sendToServer(new WhistleFirePayload(id), new WhistleFirePayload(id));
        assertTrue(pet.isAbilityOnCooldown());
        assertEquals(List.of("Ability ready in 30s"), ScreensTest.told);
    }
}
