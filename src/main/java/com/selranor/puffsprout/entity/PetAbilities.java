/*
 * Lets the owner equip one ability on the pet and later fire it. Each ability is a short
 * server-side effect on the owner or on nearby mobs. setEquippedAbility stores an ordinal on the
 * pet after checking the side, the owner and the unlock rule against the pet's three point totals.
 * useEquippedAbility repeats those checks and adds the cooldown and config gates. It then
 * dispatches to one fire method and stores the next ready tick on the pet.
 */
package com.selranor.puffsprout.entity;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.register.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Equipped-ability selection, activation and the four ability effects. Stateless
 * helper — every read/write hits the entity directly through its package-private API.
 */
final class PetAbilities {

    private final PuffsproutEntity pet;

    PetAbilities(PuffsproutEntity pet) {
        this.pet = pet;
    }

    /**
     * Calls from the client or from anyone but the owner return silently. NONE skips the unlock
     * test, so the owner can always unequip.
     */
    void setEquippedAbility(Player player, PuffsproutEntity.EquippedAbility type) {
        if (pet.level().isClientSide()) return;
        if (!player.equals(pet.getOwner())) return;
        if (type != PuffsproutEntity.EquippedAbility.NONE
                && !PuffsproutEntity.isAbilityUnlocked(type, pet.getCombatPoints(),
                        pet.getFetchPoints(), pet.getStealthPoints())) {
            return;
        }
        pet.setEquippedAbilityOrdinal(type.ordinal());
    }

    private void fireProtectiveBarrier(Player owner) {
        // Amplifier 0 is the lowest Absorption level. The duration is taken from config in ticks.
        owner.addEffect(new MobEffectInstance(MobEffects.ABSORPTION,
                Config.combatBarrierDurationTicks, 0));
    }

    private void fireWindBurst() {
        if (!(pet.level() instanceof ServerLevel serverLevel)) return;
        // inflate widens the box by the radius on every side, so the search region is a box.
        // Targets near its corners can be farther away than the radius.
        AABB area = pet.getBoundingBox().inflate(Config.combatWindburstRadius);
        // Spares the pet, its owner and any Puffsprout sharing this pet's owner UUID. When this
        // pet has no owner UUID, other pets are not spared.
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                e -> e.isAlive()
                        && e != pet
                        && e != pet.getOwner()
                        && !(e instanceof PuffsproutEntity other && pet.getOwnerUUID() != null
                                && pet.getOwnerUUID().equals(other.getOwnerUUID())));
        for (LivingEntity target : targets) {
            // Passing pet minus target pushes the target away from the pet. For example, a pet at
            // x=0 and a target at x=3 give -3, which sends the target toward +x.
            target.knockback(Config.combatWindburstKnockbackStrength,
                    pet.getX() - target.getX(),
                    pet.getZ() - target.getZ(),
                    serverLevel.damageSources().windCharge(pet, pet),
                    0.0f);
        }
        // Sixteen cloud particles at the pet's mid-height, spread 0.4 horizontally and 0.2
        // vertically.
        serverLevel.sendParticles(ParticleTypes.CLOUD,
                pet.getX(), pet.getY() + pet.getBbHeight() * 0.5, pet.getZ(),
                16, 0.4, 0.2, 0.4, 0.05);
        // Pitch falls in the range 0.7 up to 0.9.
        pet.playSound(ModSounds.WIND_CHARGE_WINDUP.get(),
                ModSounds.scaled(ModSounds.Category.COMBAT, 0.8f),
                0.7f + pet.getRandom().nextFloat() * 0.2f);
    }

    private void fireDecoy(Player owner) {
        if (!(pet.level() instanceof ServerLevel serverLevel)) return;
        AABB area = pet.getBoundingBox().inflate(Config.stealthDecoyRadius);
        // Only mobs that implement Enemy and currently target this owner are selected. Mobs
        // targeting anyone else keep their target.
        List<Mob> hostiles = serverLevel.getEntitiesOfClass(Mob.class, area,
                m -> m.isAlive() && m instanceof Enemy && m.getTarget() == owner);
        for (Mob mob : hostiles) {
            mob.setTarget(null);
        }
        serverLevel.sendParticles(ParticleTypes.POOF,
                pet.getX(), pet.getY() + pet.getBbHeight() * 0.5, pet.getZ(),
                12, 0.3, 0.3, 0.3, 0.02);
    }

    private void fireInvisibility(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY,
                Config.stealthInvisibilityDurationTicks, 0));
    }

    /** Cooldown ticks for the given ability, sourced from {@link Config}. */
    private int getAbilityCooldownTicks(PuffsproutEntity.EquippedAbility type) {
        // NONE maps to 0, though useEquippedAbility returns before reaching here with NONE.
        return switch (type) {
            case NONE -> 0;
            case COMBAT_BARRIER -> Config.combatBarrierCooldownTicks;
            case COMBAT_WINDBURST -> Config.combatWindburstCooldownTicks;
            case STEALTH_DECOY -> Config.stealthDecoyCooldownTicks;
            case STEALTH_INVISIBILITY -> Config.stealthInvisibilityCooldownTicks;
        };
    }

    /**
     * Fires the equipped ability if conditions allow. Returns {@code true} if a
     * fire actually happened; {@code false} for any failure (not owner, no ability,
     * locked, on cooldown, disabled by config).
     */
    boolean useEquippedAbility(Player player) {
        // Each gate returns false before any effect or cooldown change. The cooldown gate reads
        // the ready tick that this method writes after a successful fire.
        if (pet.level().isClientSide()) return false;
        if (!player.equals(pet.getOwner())) return false;
        PuffsproutEntity.EquippedAbility type = pet.getEquippedAbility();
        if (type == PuffsproutEntity.EquippedAbility.NONE) return false;
        if (!PuffsproutEntity.isAbilityUnlocked(type, pet.getCombatPoints(),
                pet.getFetchPoints(), pet.getStealthPoints())) return false;
        if (pet.isAbilityOnCooldown()) return false;
        if (!PuffsproutEntity.isAbilityEnabled(type)) return false;

        switch (type) {
            case COMBAT_BARRIER -> fireProtectiveBarrier(player);
            case COMBAT_WINDBURST -> fireWindBurst();
            case STEALTH_DECOY -> fireDecoy(player);
            case STEALTH_INVISIBILITY -> fireInvisibility(player);
            // Unreachable after the earlier NONE return, but it keeps the switch covering every
            // constant.
            case NONE -> { return false; }
        }
        // For example, game time 1000 with a 200-tick cooldown stores a ready tick of 1200.
        pet.setAbilityReadyTick(pet.level().getGameTime() + getAbilityCooldownTicks(type));
        return true;
    }
}
