/*
 * Blowing the whistle plays a sound, then on the server tries the equipped ability of the player's
 * following pets within Config.whistleRange, nearest first. It stops at the first pet that fires
 * and triggers the whistle-blown criterion for server players. When none fires, the player gets an
 * overlay message: why the nearest pet didn't fire, or that no pet is near.
 */
package com.selranor.puffsprout.item;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class WhistleItem extends Item {

    public WhistleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Sneak-use does nothing.
        if (player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // This runs on both sides. Pitch varies from 1.0 to 1.2 on each use, and volume goes
        // through masterScaled under the combat category.
        level.playSound(player, player, ModSounds.WHISTLE_USE.get(), SoundSource.PLAYERS,
                ModSounds.masterScaled(ModSounds.Category.COMBAT, 1.0F), 1.0F + level.getRandom().nextFloat() * 0.2F);

        if (!level.isClientSide()) {
            useClosestPetAbility((ServerLevel) level, player);
        }
        // SUCCESS is returned on both sides even when no pet fires, so the use counts as handled
        // either way.
        return InteractionResult.SUCCESS;
    }

    private static void useClosestPetAbility(ServerLevel level, Player player) {
        List<PuffsproutEntity> pets = nearbyOwnedPets(level, player);
        for (PuffsproutEntity pet : pets) {
            // A false result moves on to the next nearest pet, so a farther pet can fire when a
            // nearer one cannot.
            if (pet.useEquippedAbility(player)) {
                if (player instanceof ServerPlayer sp) {
                    ModCriteriaTriggers.WHISTLE_BLOWN.get().trigger(sp);
                }
                return;
            }
        }
        // No pet fired: explain why for the nearest one, or report that none is near.
        if (!pets.isEmpty()) {
            sendNoFireFeedback(player, pets.get(0));
        } else {
            player.sendOverlayMessage(Component.translatable("chat.puffsprout.no_pet_nearby"));
        }
    }

    /**
     * Why a nearby pet isn't firing its equipped ability: none equipped,
     * globally disabled, or still cooling down. Remaining seconds round up,
     * so 1.2 s reads "2".
     */
    public static void sendNoFireFeedback(Player player, PuffsproutEntity pet) {
        PuffsproutEntity.EquippedAbility equipped = pet.getEquippedAbility();
        // The checks run in order, so an ability that is disabled reports as disabled even while
        // cooling down. With an enabled ability off cooldown, no branch matches and nothing is
        // sent.
        if (equipped == PuffsproutEntity.EquippedAbility.NONE) {
            player.sendOverlayMessage(Component.translatable("chat.puffsprout.no_ability_equipped"));
        } else if (!PuffsproutEntity.isAbilityEnabled(equipped)) {
            player.sendOverlayMessage(Component.translatable("chat.puffsprout.ability_disabled"));
        } else if (pet.isAbilityOnCooldown()) {
            // Ticks convert at 20 per second, rounding up: 24 remaining ticks gives (24+19)/20 =
            // 2, and exactly 20 gives 1.
            long seconds = (pet.getAbilityCooldownRemainingTicks() + 19L) / 20L;
            player.sendOverlayMessage(Component.translatable(
                    "chat.puffsprout.ability_on_cooldown", seconds));
        }
    }

    /** Owner's followers within the whistle radius, nearest first. */
    public static List<PuffsproutEntity> nearbyOwnedPets(Level level, Player player) {
        // inflate grows the player's box by the range on every side, so the search area is a box,
        // not a sphere, and a pet near a corner can be farther than the range.
        AABB area = player.getBoundingBox().inflate(Config.whistleRange);
        // The filter keeps living pets owned by this player and in FOLLOW mode. Ownerless pets are
        // dropped by the null check before equals is reached.
        List<PuffsproutEntity> pets = level.getEntitiesOfClass(PuffsproutEntity.class, area,
                pet -> pet.isAlive()
                        && pet.getOwnerUUID() != null
                        && player.getUUID().equals(pet.getOwnerUUID())
                        && pet.getMode() == PuffsproutEntity.Mode.FOLLOW);
        // Squared distance gives the same order as true distance without square roots. The list is
        // sorted in place.
        pets.sort(Comparator.comparingDouble(player::distanceToSqr));
        return pets;
    }
}
