/*
 * Drives a pet through a live game by ticking the server, and checks how it behaves. The first
 * group of tests covers following, teleporting, melee, wind charges, dodging, shoulder riding,
 * fetching, play, sitting, idle moods and glances. The second group tests the rules these jobs
 * rest on directly: combat target choice, the teleport spot search and fetch skipping. Each test
 * begins with world(), which replaces the shared owner and level that the helpers read, so no
 * helper works before world() has run. Mode changes travel from the client as packets. Tests that
 * flip a config key set it to a literal value again in a finally block.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity.IdleVariant;
import com.selranor.puffsprout.entity.PuffsproutEntity.Mode;
import com.selranor.puffsprout.entity.PuffsproutEntity.State;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/** The pet's behaviour, driven by ticking the server. */
class BehaviourTest {
    /**
     * Static state shared by every helper; world() overwrites both at the start of each test.
     */
    private static ServerPlayer owner;
    private static ServerLevel level;

    /**
     * Builds a fresh world, puts the owner at block centre (0.5, 0, 0.5) with yaw and pitch 0, and
     * syncs the client player so that client-side actions such as attack, drop, crouch and useItem
     * start from the server's position.
     */
    private static ServerPlayer world() {
        owner = TestGame.newWorld();
        level = owner.level();
        owner.snapTo(0.5, 0, 0.5, 0, 0);
        client().syncFromServer();
        return owner;
    }

    /**
     * The client's local player, through which tests send input as a real player would.
     */
    private static LocalPlayer client() {
        return Minecraft.getInstance().player;
    }

    /** A pet as the spawn egg makes it: owned by the nearest player. */
    private static PuffsproutEntity pet(double x, double z) {
        // BlockPos.containing floors each coordinate, so pet(1.5, 0.5) spawns in block (1, 0, 0),
        // and the owner is passed as the spawning player.
        return ModRegistries.PUFFSPROUT.get().spawn(level, null, owner, BlockPos.containing(x, 0, z),
                EntitySpawnReason.SPAWN_EGG, false, false);
    }

    /**
     * snapTo places the zombie at the exact coordinates, and addFreshEntity adds it to the level
     * so it ticks from then on.
     */
    private static Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(level);
        zombie.snapTo(x, 0, z, 0, 0);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private static void mode(PuffsproutEntity pet, Mode mode) {
        // The mode goes over the wire as its ordinal, so reordering the Mode constants changes
        // which mode a given number picks.
        ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), mode.ordinal()));
    }

    /** Ticks until the condition holds, at most max ticks; answers whether it held. */
    private static boolean tickUntil(int max, BooleanSupplier condition) {
        // The condition is checked before each tick, so one that already holds costs no ticks. The
        // final check covers a condition that turns true on the last tick. For example, with max
        // 20 and a condition that becomes true after 3 ticks, it runs 3 ticks and answers true.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) TestGame.tick(1);
        return condition.getAsBoolean();
    }

    private static void shootArrowAlongX(double fromX, double z) {
        Arrow arrow = EntityType.ARROW.create(level, EntitySpawnReason.MOB_SUMMONED);
        arrow.setPos(fromX, 0.5, z);
        // One block per tick toward -x with a slight lift, so an arrow fired from x 8.5 crosses
        // the pet's column at x 0.5 within about eight ticks, before drag and gravity matter much.
        arrow.setDeltaMovement(-1.0, 0.15, 0.0);
        level.addFreshEntity(arrow);
    }

    private static double distance(PuffsproutEntity pet) {
        // Straight-line distance from the pet's position to the owner's.
        return Math.sqrt(pet.distanceToSqr(owner));
    }

    @Test
    void followsTheOwnerBackInsideTheTriggerDistance() {
        world();
        PuffsproutEntity pet = pet(1.5, 0.5);
        TestGame.tick(5);
        owner.teleportTo(12.5, 0, 0.5);
        TestGame.tick(40);
        // The landing snap to the block centre may leave a walking pet at exactly the trigger distance.
        assertTrue(distance(pet) <= Config.followTriggerDistance && distance(pet) > Config.followTriggerDistance - 3,
                "the pet walked up to just inside the trigger distance: " + distance(pet));
        assertTrue(pet.getNavigation().isDone());
    }

    @Test
    void teleportsToTheOwnerFarAwayAndFliesUpToHim() {
        world();
        PuffsproutEntity pet = pet(1.5, 0.5);
        TestGame.tick(5);
        owner.teleportTo(40.5, 0, 0.5);
        TestGame.tick(1);
        assertTrue(Math.abs(pet.getX() - 40.5) <= Config.teleportSearchRadius / 2 + 1 && distance(pet) >= 1.5,
                "snapped near the owner: " + pet.position());
        owner.teleportTo(40.5, 14, 0.5);
        TestGame.tick(40);
        assertTrue(pet.isNoGravity() && pet.getY() > 5, "flies up: " + pet.position());
    }

    @Test
    void meleesTheMobTheOwnerHitForXpPerHit() {
        // With wind charges off, every point of damage on the zombie comes from melee, which is
        // what the hit count below relies on.
        TestGame.setConfig("behaviors.combat.wind_charge.enabled", false);
        try {
            world();
            PuffsproutEntity pet = pet(-2.5, 0.5);
            Zombie zombie = zombie(2.5, 0.5);
            TestGame.tick(5);
            // The client-side attack makes the zombie the owner's victim, which the pet then takes
            // as its target.
            Minecraft.getInstance().gameMode.attack(client(), zombie);
            float health = zombie.getHealth();
            TestGame.tick(60);
            assertEquals(State.COMBAT, pet.getState());
            // The number of hits is the health lost divided by the damage per hit, rounded. For
            // example, 4 health lost at 2 damage per hit gives 2 hits, and the pet must then hold
            // exactly 2 × xpPerHit XP.
            int hits = Math.round((health - zombie.getHealth()) / (float) Config.attackDamage);
            assertTrue(hits >= 2, "the pet hit the zombie: " + zombie.getHealth());
            assertEquals(hits * Config.xpPerHit, pet.getXp(), "XP per hit");
            // Here the pet only has to finish the fight.
            assertTrue(tickUntil(400, () -> !zombie.isAlive()), "the zombie dies");
        } finally {
            TestGame.setConfig("behaviors.combat.wind_charge.enabled", true);
        }
    }

    @Test
    void shootsAWindChargeOnlyOnceTheOwnerIsClear() {
        world();
        PuffsproutEntity pet = pet(-2.5, 3.5);
        Zombie zombie = zombie(1.5, 0.5);
        TestGame.tick(5);
        // The zombie hurting the owner makes it his attacker. The pet stands off to the side at
        // (-2.5, 3.5), while the owner is right beside the zombie.
        zombie.doHurtTarget(level, owner);
        TestGame.tick(30);
        assertTrue(level.getEntitiesOfClass(WindCharge.class, owner.getBoundingBox().inflate(20)).isEmpty(),
                "held while the owner stands by the target");
        // A ready tick of 0 means no shot was taken and no cooldown was stamped while the owner
        // blocked the line.
        assertEquals(0, pet.getWindChargeReadyAtTick());

        // Moving the owner 9 blocks the other way clears him out of the shot.
        owner.teleportTo(-7.5, 0, 0.5);
        assertTrue(tickUntil(20, () -> !level.getEntitiesOfClass(WindCharge.class, owner.getBoundingBox().inflate(20)).isEmpty()));
        WindCharge charge = level.getEntitiesOfClass(WindCharge.class, owner.getBoundingBox().inflate(20)).getFirst();
        assertSame(pet, charge.getOwner());
        assertEquals(Config.xpPerShot, pet.getXp());
        // Checked on the same tick the charge appeared, so the cooldown is stamped as the game
        // time of firing plus the cooldown length.
        assertEquals(level.getGameTime() + pet.getWindChargeCooldownTicks(), pet.getWindChargeReadyAtTick());
        assertTrue(tickUntil(20, () -> !charge.isAlive()));
        // A zombie starts at 20 health, so 19 means the charge landed for 1 damage.
        assertEquals(19.0F, zombie.getHealth(), "the charge hit the zombie");
    }

    @Test
    void dodgesAnArrowSidewaysEvenWhileSitting() {
        world();
        PuffsproutEntity pet = pet(0.5, 6.5);
        TestGame.tick(5);
        // Even in SIT mode the pet must sidestep. The arrow runs along x at the pet's own z, so
        // only a move on z of more than a block counts as a dodge.
        mode(pet, Mode.SIT);
        float health = pet.getHealth();
        shootArrowAlongX(8.5, 6.5);
        TestGame.tick(12);
        assertTrue(Math.abs(pet.getZ() - 6.5) > 1.0, "strafed sideways: " + pet.position());
        assertEquals(health, pet.getHealth());

        TestGame.setConfig("behaviors.dodge.enabled", false);
        try {
            // A second pet far away on z gets the same arrow with dodging off; its damage shows
            // that the first shot was aimed to hit.
            PuffsproutEntity still = pet(0.5, 30.5);
            TestGame.tick(5);
            shootArrowAlongX(8.5, 30.5);
            TestGame.tick(12);
            assertTrue(still.getHealth() < still.getMaxHealth(), "the same arrow hits a pet that does not dodge");
        } finally {
            TestGame.setConfig("behaviors.dodge.enabled", true);
        }
    }

    @Test
    void ridesTheShoulderOfACrouchingOwnerAndRevealsHiddenThreats() {
        world();
        PuffsproutEntity pet = pet(2.5, 0.5);
        // A stone wall 7 wide and 4 high at z -4 stands between the owner and the hidden zombie at
        // z -7.5. The seen zombie at (6.5, 4.5) is in the open.
        for (int y = 0; y < 4; y++) {
            for (int x = -3; x <= 3; x++) level.setBlock(new BlockPos(x, y, -4), Blocks.STONE.defaultBlockState(), 3);
        }
        Zombie hidden = zombie(0.5, -7.5);
        Zombie seen = zombie(6.5, 4.5);
        TestGame.tick(5);
        client().setShiftKeyDown(true);
        // Four ticks short of the mount delay the pet must still be neutral; ten ticks later it
        // has mounted.
        TestGame.tick(Config.shoulderMountDelayTicks - 4);
        assertEquals(State.NEUTRAL, pet.getState(), "a short crouch is not enough");
        TestGame.tick(10);
        assertEquals(State.STEALTH, pet.getState());
        // On the shoulder the pet has physics off and sits within about 1.2 blocks of the owner's
        // eyes (squared distance under 1.5).
        assertTrue(pet.noPhysics && pet.distanceToSqr(owner.getEyePosition()) < 1.5, "on the shoulder: " + pet.position());
        assertTrue(hidden.hasEffect(MobEffects.GLOWING));
        assertFalse(seen.hasEffect(MobEffects.GLOWING));
        // Only the zombie behind the wall glows and pays out a ping, so XP equals exactly one
        // xpPerStealthPing.
        assertEquals(Config.xpPerStealthPing, pet.getXp(), "one ping for the one hidden threat");

        client().setShiftKeyDown(false);
        // Releasing the crouch dismounts the pet after about the same delay and turns its physics
        // back on.
        TestGame.tick(Config.shoulderMountDelayTicks + 4);
        assertEquals(State.NEUTRAL, pet.getState());
        assertFalse(pet.noPhysics);
    }

    @Test
    void fetchesADroppedStickBackToTheOwner() {
        world();
        PuffsproutEntity pet = pet(2.5, 0.5);
        owner.getInventory().setItem(0, new ItemStack(Items.STICK, 2));
        // Yaw -90 faces +x, toward the pet, so the dropped stick lands on its side. Teleporting
        // the owner away afterwards keeps him from picking it straight back up.
        owner.snapTo(0.5, 0, 0.5, -90, 0);
        client().syncFromServer();
        client().drop(false);
        owner.teleportTo(-4.5, 0, 0.5);
        assertTrue(tickUntil(100, () -> pet.getTotalItemsFetched() == 1));
        // The one stick near the owner is the fetched one. After 20 more ticks it must lie within
        // 2.5 blocks of his x, tossed to his feet.
        ItemEntity stick = level.getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(20)).getFirst();
        TestGame.tick(20);
        assertTrue(Math.abs(stick.getX() - owner.getX()) < 2.5, "tossed to the owner's feet: " + stick.position());
        // Standing on the stick picks it up again, which puts the slot back to 2.
        owner.teleportTo(stick.getX(), 0, stick.getZ());
        TestGame.tick(1);
        assertEquals(2, owner.getInventory().getItem(0).getCount());
    }

    @Test
    void becomesASolidStepWhileFetchingForAnOwnerCrouchingAtAnEdge() {
        world();
        PuffsproutEntity pet = pet(2.5, 0.5);
        // The owner stands on a single stone block at the origin. The loose stick at x 7.5 puts
        // the pet into FETCHING.
        level.setBlock(new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        owner.teleportTo(0.5, 1, 0.5);
        level.addFreshEntity(new ItemEntity(level, 7.5, 0, 0.5, new ItemStack(Items.STICK)));
        assertTrue(tickUntil(10, () -> pet.getState() == State.FETCHING));
        client().setShiftKeyDown(true);
        // Crouching alone does not make the pet solid. It turns solid only when the owner at x 1.5
        // is past the block's edge and over the drop, and stops being solid as soon as the crouch
        // ends.
        assertFalse(pet.canBeCollidedWith(owner), "the owner still stands on a block");
        owner.teleportTo(1.5, 1, 0.5);
        assertTrue(pet.canBeCollidedWith(owner), "over the drop");
        client().setShiftKeyDown(false);
        assertFalse(pet.canBeCollidedWith(owner));
    }

    @Test
    void playPetsTakeTurnsWithAThrownBall() {
        world();
        PuffsproutEntity a = pet(3.5, 2.5);
        PuffsproutEntity b = pet(3.5, -2.5);
        TestGame.tick(5);
        mode(a, Mode.PLAY);
        mode(b, Mode.PLAY);
        owner.getInventory().setItem(0, new ItemStack(Puffsprout.PLAY_BALL.get(), 2));
        owner.snapTo(0.5, 0, 0.5, -90, 0);
        // The thrown ball takes one from the stack of two.
        Minecraft.getInstance().gameMode.useItem(client(), InteractionHand.MAIN_HAND);
        assertEquals(1, owner.getInventory().getItem(0).getCount());
        owner.teleportTo(-40.5, 0, 0.5); // watches from afar: a player picks up a ball that rolls to him
        StringBuilder turns = new StringBuilder();
        int[] last = {0, 0};
        // Each tick a pet's throw total rises appends its letter. The loop stops at six throws or
        // 2000 ticks, and alternation means no letter appears twice in a row.
        for (int t = 0; t < 2000 && turns.length() < 6; t++) {
            TestGame.tick(1);
            if (a.getTotalBallsThrown() > last[0]) turns.append('A');
            if (b.getTotalBallsThrown() > last[1]) turns.append('B');
            last[0] = a.getTotalBallsThrown();
            last[1] = b.getTotalBallsThrown();
        }
        assertTrue(turns.length() >= 6 && !turns.toString().contains("AA") && !turns.toString().contains("BB"),
                "throws alternate: " + turns);
    }

    @Test
    void playRunsWithBothJittersSetToZeroAndStaysNearItsSpot() {
        // Both jitters at zero must not stall play or freeze the pet in place.
        TestGame.setConfig("play.hopping.jitter", 0);
        TestGame.setConfig("play.toy_nudging.jitter", 0);
        try {
            world();
            PuffsproutEntity pet = pet(2.5, 0.5);
            TestGame.tick(5);
            mode(pet, Mode.PLAY);
            double farthest = 0;
            for (int t = 0; t < 600; t++) {
                TestGame.tick(1);
                // Farthest distance from the spawn point (2.5, 0, 0.5). It must exceed 1 block but
                // stay below the teleport distance plus 3.
                farthest = Math.max(farthest, Math.sqrt(pet.distanceToSqr(new Vec3(2.5, 0, 0.5))));
            }
            assertEquals(Mode.PLAY, pet.getMode());
            assertTrue(farthest > 1 && farthest < Config.teleportDistance + 3, "wanders near its play spot: " + farthest);
        } finally {
            // Sets the keys to 20 and 10 whether or not the asserts pass.
            TestGame.setConfig("play.hopping.jitter", 20);
            TestGame.setConfig("play.toy_nudging.jitter", 10);
        }
    }

    @Test
    void aSittingPetStaysUntilSomethingHurtsIt() {
        world();
        PuffsproutEntity pet = pet(2.5, 0.5);
        TestGame.tick(5);
        mode(pet, Mode.SIT);
        Vec3 seat = pet.position();
        // The owner moves 20 and then 60 blocks away, far enough to trigger the follow and
        // teleport behaviour the other tests show, yet the sitting pet's position must not change
        // at all.
        owner.teleportTo(20.5, 0, 0.5);
        TestGame.tick(40);
        owner.teleportTo(60.5, 0, 0.5);
        TestGame.tick(20);
        assertEquals(seat, pet.position());
        // A single hit plays the hurt sound and drops the pet from SIT back to FOLLOW.
        zombie(3.5, 0.5).doHurtTarget(level, pet);
        assertEquals(ModSounds.HURT.get(), level.playedSounds.getLast());
        assertEquals(Mode.FOLLOW, pet.getMode());
    }

    @Test
    void idleMoodsFollowTheBondHostilesAndNight() {
        world();
        PuffsproutEntity stranger = pet(2.5, 3.5);
        PuffsproutEntity bonded = pet(2.5, -2.5);
        // Affection 1000 bonds this pet. The stranger keeps the spawn value and must stay DEFAULT
        // through every phase below.
        bonded.debugSetAffection(1000);
        assertTrue(tickUntil(15000, () -> bonded.getIdleVariant() == IdleVariant.ALERT
                || bonded.getIdleVariant() == IdleVariant.FLOURISH), "a bonded pet rolls alert or flourish moods");
        // A zombie six blocks away switches the mood to STARTLE. Removing it and darkening the sky
        // switches it to SLEEPY.
        Zombie zombie = zombie(8.5, -2.5);
        assertTrue(tickUntil(40, () -> bonded.getIdleVariant() == IdleVariant.STARTLE));
        zombie.discard();
        level.setDarkOutside(true);
        assertTrue(tickUntil(40, () -> bonded.getIdleVariant() == IdleVariant.SLEEPY));
        assertEquals(IdleVariant.DEFAULT, stranger.getIdleVariant(), "a stranger shows no moods");
    }

    @Test
    void aRestingOrHoveringPetGlancesAtItsOwnerNowAndThen() {
        // Runs twice: once with the owner on flat ground, once with him on top of a 3-block stone
        // pillar so the pet hovers beside him.
        for (boolean hovering : new boolean[] {false, true}) {
            world();
            if (hovering) {
                for (int y = 0; y < 3; y++) level.setBlock(new BlockPos(0, y, 0), Blocks.STONE.defaultBlockState(), 3);
                owner.teleportTo(0.5, 3, 0.5);
            }
            PuffsproutEntity pet = pet(hovering ? 2.5 : 3.5, 0.5);
            int glances = 0;
            boolean was = false;
            for (int t = 0; t < 1500; t++) {
                TestGame.tick(1);
                // Counts each rising edge of isGlancing, so one long glance counts once.
                if (pet.isGlancing() && !was) glances++;
                was = pet.isGlancing();
            }
            assertTrue(glances >= 2, "hovering " + hovering + ", glances: " + glances);
            // After the loop the look control still aims at the owner's eyes, and the pet is not
            // moving on the ground or in the air.
            assertEquals(owner.getEyePosition(), pet.getLookControl().getWanted());
            assertFalse(pet.isTranslating(), "a pet resting on the ground or in the air is not moving");
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    void combatTargetIsTheOwnersLastVictimElseHisAttacker() {
        // No ticks run here: resolveCombatTarget is called directly after each change to the
        // owner's recent combat.
        world();
        PuffsproutEntity pet = pet(-2.5, 0.5);
        PuffsproutEntity otherPet = pet(-2.5, 4.5);
        Zombie attacker = zombie(2.5, 3.5);
        Zombie victim = zombie(2.5, -3.5);
        assertNull(pet.resolveCombatTarget(owner));
        attacker.doHurtTarget(level, owner);
        assertSame(attacker, pet.resolveCombatTarget(owner));
        // Hitting his own other pet must not make it a target, so the attacker stays the answer.
        owner.attack(otherPet);
        assertSame(attacker, pet.resolveCombatTarget(owner), "never a pet of the same owner");
        // A fresh victim of the owner outranks the mob that attacked him.
        owner.attack(victim);
        assertSame(victim, pet.resolveCombatTarget(owner));
        // A victim beyond the teleport distance is skipped, so the answer falls back to the
        // attacker. Once the attacker is removed too, nothing qualifies and the answer is null.
        victim.teleportTo(2.5, 0, Config.teleportDistance + 1);
        assertSame(attacker, pet.resolveCombatTarget(owner), "a victim beyond the teleport distance is skipped");
        attacker.discard();
        assertNull(pet.resolveCombatTarget(owner));
    }

    @Test
    void aWeakPetStaysOutOfMeleeButItsWindChargeStillEngages() {
        world();
        PuffsproutEntity pet = pet(-2.5, 0.5);
        Zombie zombie = zombie(1.5, 0.5);
        TestGame.tick(5);
        zombie.doHurtTarget(level, owner);
        // One point below the health floor. For example, with 20 max health and a floor of 0.5 the
        // pet is left with 9.
        pet.setHealth(pet.getMaxHealth() * (float) Config.combatMinHealthPercent - 1);
        TestGame.tick(2);
        assertEquals(State.COMBAT, pet.getState(), "wind charge on: eligible at any health");
        TestGame.setConfig("behaviors.combat.wind_charge.enabled", false);
        try {
            // With wind charges off, the weak pet drops out of combat within 40 ticks and the
            // zombie is left at its full 20 health. Restoring full health brings the pet back
            // within 2 ticks.
            TestGame.tick(40);
            assertEquals(State.NEUTRAL, pet.getState());
            assertEquals(20.0F, zombie.getHealth(), "no melee below the health floor");
            pet.setHealth(pet.getMaxHealth());
            TestGame.tick(2);
            assertEquals(State.COMBAT, pet.getState());
        } finally {
            TestGame.setConfig("behaviors.combat.wind_charge.enabled", true);
        }
    }

    @Test
    void teleportPicksAFreeSpotAwayFromTheOwnerOrNone() {
        world();
        PuffsproutEntity pet = pet(1.5, 0.5);
        // For example, a search radius of 8 gives a half of 4, so every spot must lie in the 9 × 9
        // square around the owner's block.
        int half = Config.teleportSearchRadius / 2;
        for (int i = 0; i < 20; i++) {
            pet.teleportNear(owner);
            // The owner stands in block (0, 0, 0), so the pet's block is its offset.
            double dx = Math.floor(pet.getX()), dz = Math.floor(pet.getZ());
            assertTrue(Math.abs(dx) <= half && Math.abs(dz) <= half, "within the search radius: " + pet.position());
            // The spot must be at least the minimum distance away on its farther axis (the larger
            // of the x and z offsets), not by straight-line distance.
            assertTrue(Math.max(Math.abs(dx), Math.abs(dz)) >= Config.teleportSearchMinDist, "away on one axis: " + pet.position());
        }
        // Fills y -1 to 1 across the whole search square around (60, 0): no air is left, so the
        // pet must stay beyond the teleport distance.
        for (int x = -half; x <= half; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -half; z <= half; z++) level.setBlock(new BlockPos(60 + x, y, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        owner.teleportTo(60.5, 0, 0.5);
        TestGame.tick(1);
        assertTrue(distance(pet) > Config.teleportDistance, "no free spot: the teleport is skipped");

        // A minimum distance past the radius leaves no block that can qualify, so the owner's jump
        // to x -60.5 must leave the pet behind as well.
        TestGame.setConfig("behaviors.teleport.search_min_distance", Config.teleportSearchRadius + 1);
        try {
            owner.teleportTo(-60.5, 0, 0.5);
            TestGame.tick(1);
            assertTrue(distance(pet) > Config.teleportDistance, "a minimum past the radius disables teleport");
        } finally {
            TestGame.setConfig("behaviors.teleport.search_min_distance", 2);
        }
    }

    @Test
    void fetchSkipsItemsThatWouldNotFitAndItemsItJustTossed() {
        world();
        PuffsproutEntity pet = pet(2.5, 0.5);
        // Slots 0 to 35, the player's main inventory, are filled with single shears, so the stick
        // fits nowhere.
        for (int i = 0; i < 36; i++) owner.getInventory().setItem(i, new ItemStack(Items.SHEARS));
        owner.teleportTo(-4.5, 0, 0.5);
        level.addFreshEntity(new ItemEntity(level, 3.5, 0, 0.5, new ItemStack(Items.STICK)));
        TestGame.tick(60);
        assertEquals(0, pet.getTotalItemsFetched(), "a full inventory: left on the ground");

        TestGame.setConfig("behaviors.fetch.skip_when_full", false);
        try {
            assertTrue(tickUntil(40, () -> pet.getTotalItemsFetched() == 1), "fetched anyway when the config says so");
        } finally {
            TestGame.setConfig("behaviors.fetch.skip_when_full", true);
        }
        // Emptying slot 0 makes the stick fit again, and putting it one block from the pet tests
        // the toss timeout on its own: 20 ticks short of the timeout it stays untouched, and it is
        // fetched again soon after.
        owner.getInventory().setItem(0, ItemStack.EMPTY);
        List<ItemEntity> sticks = level.getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(20));
        sticks.getFirst().teleportTo(pet.getX() + 1, 0, pet.getZ());
        TestGame.tick(Config.fetchRecentlyTossedTimeoutTicks - 20);
        assertEquals(1, pet.getTotalItemsFetched(), "a tossed item is left alone for a while");
        assertTrue(tickUntil(60, () -> pet.getTotalItemsFetched() == 2));
    }
}
