/*
 * Drives PuffsproutEntity's progression rules directly and checks the results against values
 * derived from Config. The rules covered are the XP curve and level cap, affection tiers and their
 * stamped ticks, and stat points and traits that scale attributes and unlock abilities. The tests
 * also cover the death penalty, the fetch XP window, the feeding cooldown message, affection lost
 * to damage, delayed regeneration and clamping of bad saved values. Each test starts a new world
 * with TestGame.newWorld and spawns its pet through PetWorldTest's helpers, so each one begins
 * from a fresh pet. Tests that need time to pass call TestGame.tick rather than setting counters.
 */
package com.selranor.puffsprout;

import static com.selranor.puffsprout.PetWorldTest.click;
import static com.selranor.puffsprout.PetWorldTest.load;
import static com.selranor.puffsprout.PetWorldTest.save;
import static com.selranor.puffsprout.PetWorldTest.spawnPet;
import static org.junit.jupiter.api.Assertions.*;

import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity.AffectionTier;
import com.selranor.puffsprout.entity.PuffsproutEntity.EquippedAbility;
import com.selranor.puffsprout.entity.PuffsproutEntity.StatType;
import com.selranor.puffsprout.entity.PuffsproutEntity.Trait;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The rules the pet's jobs rest on. */
class PetRulesTest {
    /**
     * getTierReachedTick returns this value for a tier the pet has not reached yet.
     */
    private static final long NOT_REACHED = Long.MIN_VALUE / 2;

    /**
     * 1000 generic damage is far above any pet's health, so the pet always dies and its death
     * handling runs.
     */
    private static void kill(PuffsproutEntity pet) {
        ServerLevel level = (ServerLevel) pet.level();
        pet.hurtServer(level, level.damageSources().generic(), 1000.0F);
    }

    @Test
    void xpLevelsThePetAlongTheCurveUpToTheCap() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        double baseHealth = pet.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
        pet.addXp(9);
        assertEquals(1, pet.getLevel());
        assertEquals(10, pet.xpForNextLevel());
        // The pet is hurt first so the full-heal check after levelling has something to prove.
        pet.hurtServer(owner.level(), owner.level().damageSources().generic(), 3.0F);
        // 10 to level 2, 15 to level 3, 7 left over towards the 20 of level 4.
        pet.addXp(23);
        assertEquals(3, pet.getLevel());
        assertEquals(7, pet.getXp());
        assertEquals(20, pet.xpForNextLevel());
        // Two level-ups each add one levelStatMultiplier to the base max health.
        assertEquals(baseHealth * (1 + 2 * Config.levelStatMultiplier), pet.getMaxHealth(), 1.0E-4);
        assertEquals(pet.getMaxHealth(), pet.getHealth(), "a level-up heals to full");
        // Two addXp calls so far, each giving activity affection.
        assertEquals(2, pet.getAffection(), "each grant gives activity affection");

        // Far more XP than the whole curve needs; whatever passes the top level is dropped.
        pet.addXp(100000);
        assertEquals(Config.maxLevel, pet.getLevel());
        assertEquals(0, pet.getXp());
        pet.addXp(50);
        assertEquals(0, pet.getXp(), "no XP past the top level");
        // This is the fourth grant, so affection is 4.
        assertEquals(4, pet.getAffection(), "but the affection still comes");
    }

    @Test
    void affectionTiersAreStampedOnceAndTheBondIsAnnouncedOnce() {
        ServerPlayer owner = TestGame.newWorld();
        ServerLevel level = owner.level();
        PuffsproutEntity pet = spawnPet(owner);
        TestGame.tick(5);
        long first = level.getGameTime();
        // Adding exactly the Acquaintance threshold is enough to reach that tier.
        pet.addAffection(Config.affectionTierAcquaintance);
        assertEquals(AffectionTier.ACQUAINTANCE, pet.getAffectionTier());
        assertEquals(first, pet.getTierReachedTick(AffectionTier.ACQUAINTANCE));
        assertEquals(NOT_REACHED, pet.getTierReachedTick(AffectionTier.FRIEND));

        TestGame.tick(5);
        long second = level.getGameTime();
        // The message list is cleared so the count below covers only the bond announcement.
        owner.received.clear();
        // One jump past Friend to Bonded stamps both.
        pet.addAffection(Config.affectionTierBonded);
        assertEquals(AffectionTier.BONDED, pet.getAffectionTier());
        assertEquals(second, pet.getTierReachedTick(AffectionTier.FRIEND));
        assertEquals(second, pet.getTierReachedTick(AffectionTier.BONDED));
        assertEquals(first, pet.getTierReachedTick(AffectionTier.ACQUAINTANCE));
        assertEquals(1, owner.received.size());

        // Affection was the Acquaintance threshold plus the Bonded threshold, so taking away the
        // Bonded amount leaves exactly Acquaintance.
        pet.subtractAffection(Config.affectionTierBonded);
        assertEquals(AffectionTier.ACQUAINTANCE, pet.getAffectionTier());
        TestGame.tick(5);
        // Bonded is reached again at a later tick, but its earlier stamp stays.
        pet.addAffection(Config.affectionTierBonded);
        assertEquals(second, pet.getTierReachedTick(AffectionTier.BONDED), "a stamp is never moved");
        assertEquals(1, owner.received.size(), "the bond is announced only the first time");
        // Taking away more than the pet has stops at 0.
        pet.subtractAffection(100000);
        assertEquals(0, pet.getAffection());
    }

    @Test
    void pointsAndTraitsScaleTheStatsAndUnlockAbilities() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        // 2000 XP gives enough levels for the spends below, but not level 30.
        pet.addXp(2000);
        for (int i = 0; i < 4; i++) pet.spendPoint(owner, StatType.COMBAT);
        // Attack damage grows by one levelStatMultiplier per combat point: four points give base ×
        // (1 + 4 × multiplier).
        assertEquals(Config.attackDamage * (1 + 4 * Config.levelStatMultiplier), pet.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-9);
        pet.setEquippedAbility(owner, EquippedAbility.COMBAT_BARRIER);
        assertEquals(EquippedAbility.NONE, pet.getEquippedAbility(), "locked below 5 combat points");
        pet.spendPoint(owner, StatType.COMBAT);
        pet.setEquippedAbility(owner, EquippedAbility.COMBAT_BARRIER);
        assertEquals(EquippedAbility.COMBAT_BARRIER, pet.getEquippedAbility());

        pet.spendPoint(owner, StatType.FETCH);
        pet.spendPoint(owner, StatType.FETCH);
        // FETCHER is picked in the first two trait slots. That makes each fetch point worth two
        // trait bonuses on top of the level multiplier.
        pet.pickTrait(owner, 0, Trait.FETCHER);
        pet.pickTrait(owner, 1, Trait.FETCHER);
        pet.pickTrait(owner, 2, Trait.FEISTY);
        assertEquals(Trait.NONE, pet.getTrait(2), "tier 3 needs level 30");
        double perPoint = Config.levelStatMultiplier + 2 * Config.traitStatBonusMultiplier;
        // With two fetch points the radius is base × (1 + 2 × perPoint).
        assertEquals(Config.fetchSearchRadius * (1 + 2 * perPoint), pet.getEffectiveFetchRadius(), 1.0E-9);

        // WINDBURST unlocks at 10 in the first point count and stays locked at 9. The stealth
        // ability is still locked with 9 in the last count.
        assertTrue(PuffsproutEntity.isAbilityUnlocked(EquippedAbility.COMBAT_WINDBURST, 10, 0, 0));
        assertFalse(PuffsproutEntity.isAbilityUnlocked(EquippedAbility.COMBAT_WINDBURST, 9, 0, 0));
        assertFalse(PuffsproutEntity.isAbilityUnlocked(EquippedAbility.STEALTH_INVISIBILITY, 0, 0, 9));
    }

    @Test
    void theDeathPenaltyTakesBackTheNewestPointsFirst() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        // Level 4 with 3 points to spend and 18 of the 25 XP towards level 5.
        pet.addXp(45 + 18);
        pet.spendPoint(owner, StatType.COMBAT);
        pet.spendPoint(owner, StatType.FETCH);
        pet.spendPoint(owner, StatType.STEALTH);
        kill(pet);
        // The pet drops to level 3. It keeps its 18 XP because that is below level 3's threshold
        // of 20.
        assertEquals(3, pet.getLevel());
        assertEquals(18, pet.getXp());
        assertEquals(0, pet.getStealthPoints(), "the newest spend goes first");
        assertEquals(1, pet.getCombatPoints());
        assertEquals(1, pet.getFetchPoints());

        // XP is kept below the new level's threshold; without a spend history combat goes first.
        PuffsproutEntity other = spawnPet(owner);
        // 45 + 24 reaches level 4 with 24 XP. debugSetPoints records no spend order.
        other.addXp(45 + 24);
        other.debugSetPoints(StatType.FETCH, 2);
        other.debugSetPoints(StatType.COMBAT, 1);
        kill(other);
        // 24 is not below level 3's threshold of 20, so the XP is cut to one below it.
        assertEquals(19, other.getXp());
        assertEquals(0, other.getCombatPoints());
        assertEquals(2, other.getFetchPoints());

        PuffsproutEntity young = spawnPet(owner);
        young.addXp(5);
        kill(young);
        // At level 1 there is no level to lose, and the XP stays.
        assertEquals(1, young.getLevel());
        assertEquals(5, young.getXp());
    }

    @Test
    void fetchXpIsCappedPerWindow() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        // 10 + 15 + … + 50 = 270 is exactly the XP for level 10. XP is 0 after this, so getXp
        // equals the fetch XP granted below.
        pet.addXp(270);
        assertEquals(10, pet.getLevel());
        pet.grantFetchXp(10);
        pet.grantFetchXp(10);
        // The second grant is cut at the per-window cap; this check holds only while the cap is at
        // most 20.
        assertEquals(Config.fetchXpCapPerMinute, pet.getXp());
        pet.grantFetchXp(1);
        assertEquals(Config.fetchXpCapPerMinute, pet.getXp());
        // After a full window of ticks, the count of fetch XP starts again from zero.
        TestGame.tick(Config.fetchXpWindowTicks);
        int xp = pet.getXp();
        pet.grantFetchXp(10);
        assertEquals(xp + 10, pet.getXp(), "a new window opens");
    }

    @Test
    void theFeedCooldownCountsDownInWholeSeconds() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        ItemStack bread = new ItemStack(Items.BREAD, 5);
        // The first click feeds the pet and uses one bread, leaving 4.
        click(owner, pet, bread);
        // 21 ticks of cooldown are left, and 21 ticks is 1.05 s, which is shown rounded up as 2s.
        TestGame.tick(Config.foodCooldownTicks - 21);
        click(owner, pet, bread);
        // After one more tick 20 ticks remain, which is shown as 1s.
        TestGame.tick(1);
        click(owner, pet, bread);
        assertEquals(4, bread.getCount());
        assertEquals("Your Puffsprout is full (2s)", owner.received.get(owner.received.size() - 2).getString());
        assertEquals("Your Puffsprout is full (1s)", owner.received.getLast().getString());
        // The cooldown runs out, so the next click feeds again and uses a second bread.
        TestGame.tick(20);
        click(owner, pet, bread);
        assertEquals(3, bread.getCount());
        assertEquals(2, pet.getTotalFedCount());
    }

    @Test
    void damageCostsAffectionWhenTheOwnerHitsEndsSittingAndHealsOnlyAfterAQuietSpell() {
        ServerPlayer owner = TestGame.newWorld();
        ServerLevel level = owner.level();
        PuffsproutEntity pet = spawnPet(owner);
        // The addXp grant also gives 1 activity affection, so the 19 added next bring affection to
        // 20.
        pet.addXp(100000); // level 30: health enough for the hits below
        pet.addAffection(19);
        pet.hurtServer(level, level.damageSources().mobAttack(owner), 3.0F);
        assertEquals(20 - 2, pet.getAffection(), "ceil(3 x 0.5)");
        // The ticks let the post-hurt invulnerability time run out, so the next hit lands fully.
        TestGame.tick(20);
        pet.hurtServer(level, level.damageSources().mobAttack(owner), 12.0F);
        // ceil(12 × 0.5) = 6 would be lost, but the loss per hit is capped.
        assertEquals(18 - Config.affectionLossPerHitMax, pet.getAffection(), "capped per hit");

        ServerPlayer stranger = TestGame.host().joinPlayer("Stranger");
        pet.setMode(PuffsproutEntity.Mode.SIT);
        TestGame.tick(20);
        // Being hurt ends sitting and sets the pet back to FOLLOW, even when the hit comes from a
        // stranger.
        pet.hurtServer(level, level.damageSources().mobAttack(stranger), 1.0F);
        assertEquals(13, pet.getAffection());
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());

        float hurt = pet.getHealth();
        // Regeneration waits for the combat cooldown and then one interval. Two ticks short of
        // that total, health is unchanged.
        TestGame.tick(Config.regenCombatCooldownTicks + Config.regenIntervalTicks - 2);
        assertEquals(hurt, pet.getHealth());
        TestGame.tick(2);
        assertEquals(hurt + Config.regenAmount, pet.getHealth(), 1.0E-4);
    }

    @Test
    void loadingClampsOutOfRangeValues() {
        ServerPlayer owner = TestGame.newWorld();
        CompoundTag tag = save(spawnPet(owner));
        // Every value written here is out of range: a level above the cap, negative XP, points and
        // affection, an unknown trait and mode, and spend entries 9 and -1.
        tag.putInt("Level", 999);
        tag.putInt("Xp", -4);
        tag.putInt("CombatPoints", -1);
        tag.putInt("Affection", -50);
        tag.putInt("Trait", 42);
        tag.putInt("Mode", 7);
        tag.putIntArray("PointSpendOrder", new int[] {0, 9, -1});
        PuffsproutEntity pet = load(owner.level(), tag);
        // Each value is clamped into its range or falls back to a default, rather than failing the
        // load.
        assertEquals(Config.maxLevel, pet.getLevel());
        assertEquals(0, pet.getXp());
        assertEquals(0, pet.getCombatPoints());
        assertEquals(0, pet.getAffection());
        assertEquals(Trait.NONE, pet.getTrait(0));
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());
        assertArrayEquals(new int[] {0}, save(pet).getIntArray("PointSpendOrder").orElseThrow(), "bad entries are skipped");
        // A level below 1 is raised to 1.
        tag.putInt("Level", 0);
        assertEquals(1, load(owner.level(), tag).getLevel());
    }
}
