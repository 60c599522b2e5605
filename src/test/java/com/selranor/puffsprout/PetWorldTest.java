/*
 * Exercises the pet through the same entry points a player uses, with save and load via entity
 * tags on the side. Item useOn is the path for spawn eggs and released pets, the client's
 * gameMode.interact for clicks, and pet.interact for a second joined player. Every test starts
 * with TestGame.newWorld and uses the static helpers useOnFloor, spawnPet, click, count, save and
 * load, which PetRulesTest also imports. Tests that change a config value restore it in a finally
 * block, so later tests see the same settings however an assertion ends.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.*;

import com.selranor.puffsprout.advancement.PetStateActionTrigger;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModDataComponents;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;
import com.selranor.puffsprout.screen.PuffsproutScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The pet in the world, through the player's clicks and item uses. */
class PetWorldTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /** Uses the stack on the floor at (x, z); returns the pet standing there then. */
    static PuffsproutEntity useOnFloor(ServerPlayer player, ItemStack stack, int x, int z) {
        // UseOnContext reads the stack from the player's hand, so the stack must be placed there
        // before useOn runs.
        player.setItemInHand(MAIN, stack);
        // The hit is on the top face of the block at y = -1, so the pet is placed on the floor at
        // y = 0.
        stack.getItem().useOn(new UseOnContext(player, MAIN,
                new BlockHitResult(new Vec3(x + 0.5, 0, z + 0.5), Direction.UP, new BlockPos(x, -1, z), false)));
        // Searches a box one block wide and two high above that floor cell. The last pet in the
        // list is returned, or null when none is there.
        List<PuffsproutEntity> pets = player.level().getEntitiesOfClass(PuffsproutEntity.class, new AABB(x, 0, z, x + 1, 2, z + 1));
        return pets.isEmpty() ? null : pets.getLast();
    }

    static PuffsproutEntity spawnPet(ServerPlayer owner) {
        // Every pet spawned this way stands at floor cell (2, 0).
        return useOnFloor(owner, new ItemStack(Puffsprout.PUFFSPROUT_ITEM.get()), 2, 0);
    }

    /** The client's player right-clicks the entity holding the stack. */
    static InteractionResult click(ServerPlayer player, Entity target, ItemStack stack) {
        // The stack goes into the server player's hand. The interaction is then started by the
        // client's player through its game mode, as a real click would be.
        player.setItemInHand(MAIN, stack);
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.gameMode.interact(minecraft.player, target, MAIN);
    }

    static int count(Player player, Item item) {
        int n = 0;
        // Counts the slots, not the items, in the 36 inventory slots 0 to 35 that hold the item.
        for (int slot = 0; slot < 36; slot++) n += player.getInventory().getItem(slot).is(item) ? 1 : 0;
        return n;
    }

    static CompoundTag save(Entity entity) {
        // Problems while writing are dropped, and saveWithoutId leaves out the entity type id.
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        entity.saveWithoutId(output);
        return output.buildResult();
    }

    static PuffsproutEntity load(ServerLevel level, CompoundTag tag) {
        // The pet is created fresh and then loaded, but is never added to the level.
        PuffsproutEntity pet = ModRegistries.PUFFSPROUT.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        pet.load(TagValueInput.create(ProblemReporter.DISCARDING, null, tag));
        return pet;
    }

    @Test
    void spawnEggGivesTheNearestPlayerAPetWithVariedStats() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        assertNotNull(pet);
        assertEquals(owner, pet.getOwner());
        assertTrue(owner.getItemInHand(MAIN).isEmpty(), "the egg is used up");
        double health = pet.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
        double speed = pet.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
        // These ranges are 10 and 0.3 each varied by up to 15%: 8.5 to 11.5 and 0.255 to 0.345.
        assertTrue(health >= 8.5 && health <= 11.5, "max health " + health);
        assertTrue(speed >= 0.255 && speed <= 0.345, "speed " + speed);
        assertEquals(pet.getMaxHealth(), pet.getHealth());
    }

    @Test
    void feedingHealsAndRewardsOnceThenSaysFull() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        ServerLevel level = owner.level();
        // The pet is hurt first so the heal from bread can be measured.
        pet.hurtServer(level, level.damageSources().generic(), 5.0F);
        float hurt = pet.getHealth();
        ItemStack bread = new ItemStack(Items.BREAD);

        assertEquals(InteractionResult.SUCCESS, click(owner, pet, bread));
        assertEquals(hurt + Config.foodHealCommon, pet.getHealth(), 1.0E-4);
        // A feed gives both feed affection and activity affection.
        assertEquals(Config.affectionPerFeed + Config.affectionPerActivity, pet.getAffection());
        assertEquals(Config.xpPerFeed, pet.getXp());
        assertEquals(1, pet.getTotalFedCount());
        assertEquals(0, bread.getCount());
        assertNull(Minecraft.getInstance().screen, "the client saw the last bread in hand, not an empty hand");

        owner.received.clear();
        bread = new ItemStack(Items.BREAD, 2);
        // A second click during the cooldown returns PASS and uses no bread. The message shows the
        // whole cooldown, since no tick has passed.
        assertEquals(InteractionResult.PASS, click(owner, pet, bread));
        assertEquals(2, bread.getCount(), "no bread used while full");
        assertEquals(1, pet.getTotalFedCount());
        assertEquals("Your Puffsprout is full (60s)", owner.received.getLast().getString());
    }

    @Test
    void woolDyesTheHeadbandAndShearsTakeItOff() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        ItemStack wool = new ItemStack(Items.WOOL.get(DyeColor.BLUE), 2);
        click(owner, pet, wool);
        assertEquals(DyeColor.BLUE.getTextColor(), pet.getHeadbandColor());
        assertEquals(1, wool.getCount());
        // Clicking again with the same blue wool uses nothing.
        click(owner, pet, wool);
        assertEquals(1, wool.getCount(), "the same colour again uses no wool");

        ItemStack shears = new ItemStack(Items.SHEARS);
        assertEquals(InteractionResult.SUCCESS, click(owner, pet, shears));
        assertFalse(pet.hasHeadband());
        assertEquals(1, shears.get(DataComponents.DAMAGE));
        // With no headband left, shears return PASS and take no damage.
        assertEquals(InteractionResult.PASS, click(owner, pet, shears));
        assertEquals(1, shears.get(DataComponents.DAMAGE), "no headband, no wear");

        ServerPlayer stranger = TestGame.host().joinPlayer("Stranger");
        stranger.setItemInHand(MAIN, wool);
        // The stranger's wool click goes straight to the server-side interact.
        pet.interact(stranger, MAIN);
        // The headband was sheared off, so a dye by the stranger would have to show as a new
        // headband.
        assertFalse(pet.hasHeadband(), "only the owner dyes");
    }

    @Test
    void woolClicksDyeWithoutOpeningThePetScreenOrCapturing() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        Minecraft minecraft = Minecraft.getInstance();
        click(owner, pet, new ItemStack(Items.WOOL.get(DyeColor.RED)));
        assertNull(minecraft.screen);
        // Crouching with an empty hand would capture the pet. With wool in hand, the click must
        // dye and not capture.
        minecraft.player.setShiftKeyDown(true);
        click(owner, pet, new ItemStack(Items.WOOL.get(DyeColor.BLUE)));
        minecraft.player.setShiftKeyDown(false);
        // One tick past the capture time, so a capture would have finished.
        TestGame.tick(Config.captureTicks + 1);
        assertFalse(pet.isRemoved(), "a crouching wool click does not capture");
        assertEquals(DyeColor.BLUE.getTextColor(), pet.getHeadbandColor());
        // No pet item is in the inventory, which confirms again that no capture took place.
        assertEquals(0, count(owner, Puffsprout.PUFFSPROUT_ITEM.get()));

        click(owner, pet, ItemStack.EMPTY);
        assertInstanceOf(PuffsproutScreen.class, minecraft.screen, "an empty hand still opens the pet screen");
    }

    @Test
    void aJournalIsLinkedToThePetAndNamedAfterIt() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        pet.setCustomName(Component.literal("Bubbles"));
        ItemStack journal = new ItemStack(Puffsprout.JOURNAL.get());
        assertEquals(InteractionResult.SUCCESS, click(owner, pet, journal));
        // The journal stores the pet's UUID as its linked pet.
        assertEquals(pet.getUUID(), journal.get(ModDataComponents.LINKED_PET.get()));
        assertEquals("Journal (Bubbles)", journal.get(DataComponents.CUSTOM_NAME).getString());
    }

    @Test
    void captureTurnsThePetIntoANamedItemThatReleasesTheSamePet() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        pet.setCustomName(Component.literal("Bubbles"));
        pet.addXp(300);
        pet.pickTrait(owner, 0, PuffsproutEntity.Trait.SNEAKY);
        pet.addAffection(60);
        pet.setHeadbandColor(DyeColor.RED.getTextColor());
        pet.setMode(PuffsproutEntity.Mode.SIT);
        CompoundTag before = save(pet);

        // A crouching click with an empty hand starts a capture, which finishes after
        // captureTicks.
        Minecraft.getInstance().player.setShiftKeyDown(true);
        click(owner, pet, ItemStack.EMPTY);
        Minecraft.getInstance().player.setShiftKeyDown(false);
        TestGame.tick(Config.captureTicks + 1);
        assertTrue(pet.isRemoved());
        // The captured item lands in the owner's main hand, named after the pet.
        ItemStack item = owner.getItemInHand(MAIN);
        assertTrue(item.is(Puffsprout.PUFFSPROUT_ITEM.get()));
        assertEquals("Puffsprout (Bubbles)", item.get(DataComponents.CUSTOM_NAME).getString());

        // The saved owner wins over the nearest player that finalizeSpawn picks.
        TestGame.host().joinPlayer("Stranger").teleportTo(3.5, 0, 1.5);
        PuffsproutEntity back = useOnFloor(owner, item, 3, 1);
        assertNotNull(back);
        // The released pet is a new entity, but its saved fields match those of the captured one.
        assertNotEquals(pet.getUUID(), back.getUUID());
        assertEquals(owner, back.getOwner());
        for (String key : List.of("CustomName", "Level", "Xp", "Affection", "Trait", "HeadbandColor", "attributes")) {
            assertEquals(before.get(key), save(back).get(key), key);
        }
        // The pet was saved while sitting, but it comes back in FOLLOW.
        assertEquals(PuffsproutEntity.Mode.FOLLOW, back.getMode(), "released pets follow");
    }

    @Test
    void aKillByThePetCountsAndEarnsKillXpAndTheAdvancement() {
        ServerPlayer owner = TestGame.newWorld();
        // Per-hit XP is zeroed and wind charges are turned off, so the only XP counted is the kill
        // XP. The finally block puts back 1 and true.
        TestGame.setConfig("progression.xp_sources.per_combat_hit", 0);
        TestGame.setConfig("behaviors.combat.wind_charge.enabled", false);
        try {
            ServerLevel level = owner.level();
            PuffsproutEntity pet = spawnPet(owner);
            PetStateActionTrigger trigger = ModCriteriaTriggers.PET_STATE_ACTION.get();
            // The listener lets trigger.getAwarded report the COMBAT_KILL award for the owner.
            trigger.addPlayerListener(owner, new CriterionTrigger.Listener<>(new PetStateActionTrigger.TriggerInstance(
                    Optional.empty(), PetStateActionTrigger.Action.COMBAT_KILL), Puffsprout.id("kill"), "kill"));
            PuffsproutEntity wild = ModRegistries.PUFFSPROUT.get().create(level, EntitySpawnReason.MOB_SUMMONED);
            wild.snapTo(3.5, 0, 2.5, 0, 0);
            level.addFreshEntity(wild);
            // One health point makes a single hit kill the wild pet.
            wild.setHealth(1.0F);
            // Marking the wild pet as the one the owner last hurt gives the pet its target.
            owner.setLastHurtMob(wild);
            // Ticks until the wild pet dies or 200 ticks pass, whichever comes first.
            for (int t = 0; t < 200 && wild.isAlive(); t++) TestGame.tick(1);

            assertFalse(wild.isAlive());
            assertEquals(1, pet.getTotalKillCount());
            assertEquals(Config.xpPerKill, pet.getXp());
            assertEquals(1, trigger.getAwarded(owner).size());
        } finally {
            TestGame.setConfig("progression.xp_sources.per_combat_hit", 1);
            TestGame.setConfig("behaviors.combat.wind_charge.enabled", true);
        }
    }

    @Test
    void deathCostsALevelAndAffectionAndDropsADeflatedPuffsprout() {
        ServerPlayer owner = TestGame.newWorld();
        ServerLevel level = owner.level();
        PuffsproutEntity pet = spawnPet(owner);
        pet.setCustomName(Component.literal("Bubbles"));
        // 10 + 15 = 25 reaches level 3. That addXp grant adds 1 affection, so after the 49 below
        // the pet has 50.
        pet.addXp(25);
        pet.addAffection(49);
        assertEquals(3, pet.getLevel());
        pet.hurtServer(level, level.damageSources().generic(), 1000.0F);
        assertEquals(ModSounds.DEATH.get(), level.playedSounds.getLast());

        ItemStack deflated = level.getEntitiesOfClass(ItemEntity.class, pet.getBoundingBox().inflate(2)).getFirst().getItem();
        assertTrue(deflated.is(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        assertEquals("Deflated Puffsprout (Bubbles)", deflated.get(DataComponents.CUSTOM_NAME).getString());
        // The deflated item carries the pet's saved data: one level less and the death's affection
        // loss taken off.
        CompoundTag data = deflated.get(DataComponents.ENTITY_DATA).copyTagWithoutId();
        assertEquals(2, data.getIntOr("Level", 0));
        assertEquals(50 - Config.affectionLossOnDeath, data.getIntOr("Affection", 0));
        // The stored Health equals the max health, so the pet comes back healed when released.
        assertEquals(pet.getMaxHealth(), data.getDoubleOr("Health", 0), 1.0E-4);
        // 20 ticks let the death finish, after which the entity is removed.
        TestGame.tick(20);
        assertTrue(pet.isRemoved());
    }

    @Test
    void droppedPetItemsSurviveFireLavaAndCactusButOtherItemsBurn() {
        ServerPlayer owner = TestGame.newWorld();
        ServerLevel level = owner.level();
        List<ItemEntity> pets = new ArrayList<>();
        List<ItemEntity> sticks = new ArrayList<>();
        int x = 10;
        for (Block hazard : List.of(Blocks.FIRE, Blocks.LAVA, Blocks.CACTUS)) {
            boolean solid = hazard == Blocks.CACTUS;
            for (Item item : List.of(Puffsprout.DEFLATED_PUFFSPROUT.get(), Puffsprout.PUFFSPROUT_ITEM.get(), Items.STICK)) {
                // Each drop gets its own hazard block, 3 blocks from the last, so the drops do not
                // affect each other.
                level.setBlock(new BlockPos(x, 0, 10), hazard.defaultBlockState(), 3);
                // Against the cactus's side, or inside the fire and lava.
                ItemEntity dropped = new ItemEntity(level, solid ? x - 0.15 : x + 0.5, 0, 10.5, new ItemStack(item));
                dropped.setDeltaMovement(Vec3.ZERO);
                level.addFreshEntity(dropped);
                (item == Items.STICK ? sticks : pets).add(dropped);
                x += 3;
            }
        }
        TestGame.tick(40);
        pets.forEach(item -> assertFalse(item.isRemoved(), item.getItem() + " at " + item.position()));
        sticks.forEach(item -> assertTrue(item.isRemoved(), item.getItem() + " at " + item.position()));

        TestGame.setConfig("item_protection.fire_lava_immunity", false);
        try {
            TestGame.tick(40);
            // pets.get(0) is the deflated item in the fire.
            assertTrue(pets.get(0).isRemoved(), "fire burns it with the protection off");
            // pets.get(4) is the deflated item against the cactus, since each hazard adds two pet
            // items in order.
            assertFalse(pets.get(4).isRemoved(), "the cactus protection is still on");
        } finally {
            TestGame.setConfig("item_protection.fire_lava_immunity", true);
        }
    }

    @Test
    void onlyTheOwnerCanLeashThePet() {
        ServerPlayer owner = TestGame.newWorld();
        PuffsproutEntity pet = spawnPet(owner);
        ServerPlayer stranger = TestGame.host().joinPlayer("Stranger");
        stranger.setItemInHand(MAIN, new ItemStack(Items.LEAD));
        // A stranger's lead returns PASS.
        assertEquals(InteractionResult.PASS, pet.interact(stranger, MAIN));
        assertFalse(pet.isLeashed());

        ItemStack lead = new ItemStack(Items.LEAD);
        click(owner, pet, lead);
        assertEquals(owner, pet.getLeashHolder());
        // The owner's lead is used up, and the owner becomes the leash holder.
        assertEquals(0, lead.getCount());
    }

    @Test
    void eachPlayerGetsOneDeflatedPuffsproutOnTheirFirstLogin() {
        TestGame.newWorld();
        var host = TestGame.host();
        Item gift = Puffsprout.DEFLATED_PUFFSPROUT.get();
        ServerPlayer newbie = host.joinPlayer("Newbie");
        assertEquals(1, count(newbie, gift));
        host.leavePlayer(newbie);
        // Joining again under the same name counts the same player, so the one gift is still there
        // and no second one is given.
        ServerPlayer again = host.joinPlayer("Newbie");
        assertEquals(1, count(again, gift), "the first gift is kept and no second one comes");

        TestGame.setConfig("getting_started.first_join_gift", false);
        try {
            // With the gift turned off, a new player gets none.
            assertEquals(0, count(host.joinPlayer("Latecomer"), gift));
        } finally {
            TestGame.setConfig("getting_started.first_join_gift", true);
        }
    }

    @Test
    void saveAndLoadKeepEveryFieldAndMigrateTheLegacyStayingFlag() {
        ServerPlayer owner = TestGame.newWorld();
        ServerLevel level = owner.level();
        PuffsproutEntity pet = spawnPet(owner);
        pet.setCustomName(Component.literal("Pip"));
        pet.addXp(600);
        pet.debugSetPoints(PuffsproutEntity.StatType.COMBAT, 4);
        pet.spendPoint(owner, PuffsproutEntity.StatType.COMBAT);
        pet.spendPoint(owner, PuffsproutEntity.StatType.STEALTH);
        pet.spendPoint(owner, PuffsproutEntity.StatType.FETCH);
        pet.pickTrait(owner, 0, PuffsproutEntity.Trait.FETCHER);
        pet.setEquippedAbility(owner, PuffsproutEntity.EquippedAbility.COMBAT_BARRIER);
        pet.useEquippedAbility(owner);
        click(owner, pet, new ItemStack(Items.BREAD));
        pet.petByOwner(owner);
        pet.addAffection(600);
        pet.setHeadbandColor(DyeColor.LIME.getTextColor());
        pet.setWindChargeReadyAtTick(1234L);
        pet.incrementKillCount();
        pet.incrementItemsFetched();
        pet.incrementBallsThrown();
        pet.setMode(PuffsproutEntity.Mode.PLAY);

        CompoundTag saved = save(pet);
        PuffsproutEntity loaded = load(level, saved);
        // The tag of the loaded pet must equal the tag it was loaded from, so any field that fails
        // to survive the round trip shows up here.
        assertEquals(saved, save(loaded), "a loaded pet saves exactly what it was loaded from");
        assertEquals(owner, loaded.getOwner());
        assertEquals(pet.getPlayAnchor(), loaded.getPlayAnchor());
        // The level and point bonuses are transient modifiers, put back on load.
        assertEquals(pet.getMaxHealth(), loaded.getMaxHealth());
        assertEquals(pet.getAttributeValue(Attributes.ATTACK_DAMAGE), loaded.getAttributeValue(Attributes.ATTACK_DAMAGE));

        // With no Mode key, a legacy Staying flag set to true loads as SIT.
        saved.remove("Mode");
        saved.putBoolean("Staying", true);
        assertEquals(PuffsproutEntity.Mode.SIT, load(level, saved).getMode());
        saved.remove("Staying");
        // With neither Mode nor Staying, the pet loads in FOLLOW with no play anchor.
        assertEquals(PuffsproutEntity.Mode.FOLLOW, load(level, saved).getMode());
        assertNull(load(level, saved).getPlayAnchor());
    }
}
