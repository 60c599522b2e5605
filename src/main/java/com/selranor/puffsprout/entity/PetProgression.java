package com.selranor.puffsprout.entity;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * XP, affection, level-up + death penalty, the three-track stat-point system and
 * the trait picker. Stateless helper — every read/write hits the entity directly
 * through its existing package-private API.
 */
final class PetProgression {

    private final PuffsproutEntity pet;

    PetProgression(PuffsproutEntity pet) {
        this.pet = pet;
    }

    /**
     * Grants the pet XP (and the per-activity affection); this method handles the
     * level-up loop and effects.
     */
    void addXp(int amount) {
        if (pet.level().isClientSide() || amount <= 0) return;
        // Affection is granted before the level-cap test, so a max-level pet still earns affection
        // from activities.
        addAffection(Config.affectionPerActivity);
        int maxLevel = Config.maxLevel;
        int lvl = pet.getLevel();
        if (lvl >= maxLevel) return;  // already capped

        int xp = pet.getXp() + amount;
        boolean leveledUp = false;
        // Leftover XP carries over, so one grant can cross several levels. For example, 300 XP
        // with thresholds 100 then 150 goes from level 1 to level 3 with 50 XP left.
        while (lvl < maxLevel && xp >= PuffsproutEntity.xpRequiredForLevel(lvl)) {
            xp -= PuffsproutEntity.xpRequiredForLevel(lvl);
            lvl++;
            leveledUp = true;
        }
        // If we hit the cap, reset xp to 0 so further grants are early-returned.
        if (lvl >= maxLevel) {
            lvl = maxLevel;
            xp = 0;
        }
        pet.debugSetLevel(lvl);
        pet.debugSetXp(xp);

        if (leveledUp) {
            // Reapply HP modifier at new level, then heal to new max.
            pet.applyHealthModifier();
            pet.setHealth(pet.getMaxHealth());

            pet.triggerLevelUpEffects();
            // Level-up effects and sound play once per grant, however many levels were gained.
            pet.playSound(ModSounds.LEVEL_UP.get(), 0.7f, 0.95f + pet.getRandom().nextFloat() * 0.10f);

            if (pet.getOwner() instanceof ServerPlayer sp) {
                ModCriteriaTriggers.PET_LEVEL.get().trigger(sp, lvl);
            }
        }
    }

    /**
     * Strips the configured number of levels off the pet, clamps xp to the surviving
     * level, and revokes points spent beyond the new budget, most recent spends first.
     */
    void applyDeathPenalty() {
        int oldLevel = pet.getLevel();
        // Level never drops below 1. A pet already at level 1 is left untouched, including its
        // points.
        int newLevel = Math.max(1, oldLevel - Config.deathPenaltyLevels);
        if (newLevel == oldLevel) return;

        // Keep partial progress, but below the new level's threshold.
        int newXp = Math.min(pet.getXp(),
                Math.max(0, PuffsproutEntity.xpRequiredForLevel(newLevel) - 1));

        pet.debugSetLevel(newLevel);
        pet.debugSetXp(newXp);

        // Point budget at new level is (level - 1) * pointsPerLevel. Anything spent beyond
        // that gets revoked, popping spend-history entries first (most recent first).
        int newBudget = (newLevel - 1) * Config.pointsPerLevel;
        int excess = (pet.getCombatPoints() + pet.getFetchPoints() + pet.getStealthPoints()) - newBudget;
        while (excess > 0 && pet.hasPointSpendHistory()) {
            // Each history entry undoes exactly one spent point.
            PuffsproutEntity.StatType recentSpend = pet.popLastPointSpend();
            revertPoint(recentSpend);
            excess--;
        }
        // History ran out: strip combat first, then fetch, then stealth.
        while (excess > 0 && (pet.getCombatPoints() > 0 || pet.getFetchPoints() > 0 || pet.getStealthPoints() > 0)) {
            if (pet.getCombatPoints() > 0) {
                revertPoint(PuffsproutEntity.StatType.COMBAT);
            } else if (pet.getFetchPoints() > 0) {
                revertPoint(PuffsproutEntity.StatType.FETCH);
            } else {
                revertPoint(PuffsproutEntity.StatType.STEALTH);
            }
            excess--;
        }
    }

    void spendPoint(Player player, PuffsproutEntity.StatType type) {
        if (pet.level().isClientSide()) return;
        if (!player.equals(pet.getOwner())) return;
        // Rejecting here when no points remain keeps the spent total within the level budget that
        // applyDeathPenalty enforces.
        if (pet.getUnspentPoints() <= 0) return;

        switch (type) {
            case COMBAT -> {
                pet.debugSetPoints(PuffsproutEntity.StatType.COMBAT, pet.getCombatPoints() + 1);
                // Only combat points carry an attribute modifier that needs reapplying.
                pet.applyCombatModifier();
            }
            case FETCH -> pet.debugSetPoints(PuffsproutEntity.StatType.FETCH, pet.getFetchPoints() + 1);
            case STEALTH -> pet.debugSetPoints(PuffsproutEntity.StatType.STEALTH, pet.getStealthPoints() + 1);
        }
        // Recorded after the increment so applyDeathPenalty can revert spends newest-first.
        pet.recordPointSpend(type);
        if (player instanceof ServerPlayer sp) {
            ModCriteriaTriggers.FIRST_POINT_SPENT.get().trigger(sp);
        }
    }

    /**
     * Removes one point from the given track (never below zero) and reapplies the
     * combat modifier when the combat track changes.
     */
    private void revertPoint(PuffsproutEntity.StatType type) {
        switch (type) {
            case COMBAT -> {
                pet.debugSetPoints(PuffsproutEntity.StatType.COMBAT, Math.max(0, pet.getCombatPoints() - 1));
                pet.applyCombatModifier();
            }
            case FETCH -> pet.debugSetPoints(PuffsproutEntity.StatType.FETCH, Math.max(0, pet.getFetchPoints() - 1));
            case STEALTH -> pet.debugSetPoints(PuffsproutEntity.StatType.STEALTH, Math.max(0, pet.getStealthPoints() - 1));
        }
    }

    /**
     * Locks in a trait for the given tier. Validates ownership, that the tier is in range,
     * that the slot is still empty, that a real trait was requested and that the pet has
     * reached the tier's unlock level. Picks are permanent.
     */
    void pickTrait(Player player, int tier, PuffsproutEntity.Trait target) {
        if (pet.level().isClientSide()) return;
        if (!player.equals(pet.getOwner())) return;
        // Valid tiers are 0, 1 and 2.
        if (tier < 0 || tier >= PuffsproutEntity.TRAIT_TIER_COUNT) return;
        if (pet.getTrait(tier) != PuffsproutEntity.Trait.NONE) return;  // already locked
        if (target == PuffsproutEntity.Trait.NONE) return;
        // Level gate: tier N must be unlocked at the configured level.
        if (pet.getLevel() < PuffsproutEntity.traitUnlockLevelForTier(tier)) return;
        pet.debugSetTrait(tier, target);
        if (player instanceof ServerPlayer sp) {
            ModCriteriaTriggers.PET_TRAIT_PICKED.get().trigger(sp);
        }
    }

    void addAffection(int amount) {
        if (pet.level().isClientSide() || amount <= 0) return;
        // Detect tier-threshold crossings around the affection add and stamp the
        // corresponding world-time tick. Reached ticks are never cleared here.
        PuffsproutEntity.AffectionTier oldTier = pet.getAffectionTier();
        // Read before the affection changes, so the bond message and chime happen only on the
        // first arrival at BONDED. The sentinel value compared here marks a tier never reached.
        boolean bondedAlreadyReached = pet.getTierReachedTick(PuffsproutEntity.AffectionTier.BONDED)
                != Long.MIN_VALUE / 2;
        int newVal = pet.getAffection() + amount;
        pet.debugSetAffection(newVal);
        PuffsproutEntity.AffectionTier newTier = pet.getAffectionTier();
        if (newTier != oldTier) {
            // Stamp every tier above the old one up to and including the new one, so tiers
            // skipped by a big jump still count as reached.
            for (PuffsproutEntity.AffectionTier tier : PuffsproutEntity.AffectionTier.values()) {
                // This relies on AffectionTier constants being declared in ascending order.
                if (tier.ordinal() > oldTier.ordinal() && tier.ordinal() <= newTier.ordinal()) {
                    recordTierReachedIfNeeded(tier);
                }
            }
            // One-time bond feedback — overlay message + chime on first reaching Bonded.
            if (newTier == PuffsproutEntity.AffectionTier.BONDED && !bondedAlreadyReached) {
                var owner = pet.getOwner();
                if (owner != null) {
                    owner.sendOverlayMessage(Component.translatable("chat.puffsprout.bonded", pet.getDisplayName()));
                }
                pet.playSound(ModSounds.BONDED_CHIME.get(), 0.6f, 0.95f + pet.getRandom().nextFloat() * 0.10f);
            }
            // Fires on every tier change in this method, with the new tier only.
            if (pet.getOwner() instanceof ServerPlayer sp) {
                ModCriteriaTriggers.PET_AFFECTION_TIER.get().trigger(sp, newTier);
            }
        }
    }

    void subtractAffection(int amount) {
        if (pet.level().isClientSide() || amount <= 0) return;
        // Affection floors at 0. Reached-tier ticks stay set when affection falls back.
        pet.debugSetAffection(Math.max(0, pet.getAffection() - amount));
    }

    /** Records {@code tier}'s tick if this pet has never reached it before. No-op if the
     *  slot is already populated. */
    private void recordTierReachedIfNeeded(PuffsproutEntity.AffectionTier tier) {
        // STRANGER is skipped, so its slot always keeps the never-reached sentinel.
        if (tier == PuffsproutEntity.AffectionTier.STRANGER) return;  // default state, never recorded
        if (pet.getTierReachedTick(tier) != Long.MIN_VALUE / 2) return;
        pet.setTierReachedTick(tier, pet.level().getGameTime());
    }

}
