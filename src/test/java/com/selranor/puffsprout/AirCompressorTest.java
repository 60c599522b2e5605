/*
 * Drives the Air Compressor end to end through the client game mode. Each test places the block
 * from the hotbar, opens it with an empty hand, moves items with menu clicks and ticks the server,
 * then checks progress, block state, sounds, saving, the screen and the revival criterion. Menu
 * slot indices follow the compressor menu's layout. Deflated pets come from hatching a Puffsprout
 * item and killing the pet, so they carry real saved data.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranor.puffsprout.block.AirCompressorBlock;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;
import com.selranor.puffsprout.screen.AirCompressorScreen;

import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AirCompressorTest {
    /**
     * The compressor goes here, placed by clicking the top face of the block below.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 2);
    // Menu indices: 0 the compressor, 1-27 the main inventory (inventory slots 9-35), 28-36 the hotbar.
    private static final int MAIN_9 = 1;
    /**
     * Menu slot 28 is hotbar slot 0, so HOTBAR_0 + 3 is hotbar slot 3.
     */
    private static final int HOTBAR_0 = 28;

    private static BlockHitResult hit(BlockPos pos) {
        // Hits the top face at the block's centre.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private static void useOn(ServerPlayer player, int hotbarSlot, BlockPos pos) {
        // Selects the hotbar slot on the server player, then sends the click from the client
        // player through the client game mode, as a right-click would.
        player.getInventory().setSelectedSlot(hotbarSlot);
        Minecraft.getInstance().gameMode.useItemOn(Minecraft.getInstance().player, InteractionHand.MAIN_HAND, hit(pos));
    }

    /** Places a compressor on the floor at POS from hotbar slot 0 and opens it with the empty hotbar slot 8. */
    private static AirCompressorBlockEntity placeAndOpen(ServerPlayer player) {
        player.getInventory().setItem(0, new ItemStack(Puffsprout.AIR_COMPRESSOR_ITEM.get()));
        // Clicking the block below POS with the compressor item places it at POS; clicking POS
        // with empty slot 8 opens the menu through useWithoutItem.
        useOn(player, 0, POS.below());
        useOn(player, 8, POS);
        return (AirCompressorBlockEntity) player.level().getBlockEntity(POS);
    }

    private static void click(ServerPlayer player, int slot, ClickType type) {
        // Button 0 with PICKUP acts as a left click; QUICK_MOVE acts as a shift-click.
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(player.containerMenu.containerId, slot, 0, type,
                Minecraft.getInstance().player);
    }

    /** Picks up what is in menu slot `from` and puts it into `to`. */
    private static void move(ServerPlayer player, int from, int to) {
        click(player, from, ClickType.PICKUP);
        click(player, to, ClickType.PICKUP);
    }

    /** The Deflated Puffsprout that a pet hatched from the spawn item, named and given XP, drops when it dies. */
    private static ItemStack deflatedPet(ServerPlayer player, String name, int xp) {
        ServerLevel level = player.level();
        // Hatches a pet by clicking the floor block at (5,-1,5) from hotbar slot 7, then takes the
        // first pet within ten blocks of POS.
        player.getInventory().setItem(7, new ItemStack(Puffsprout.PUFFSPROUT_ITEM.get()));
        useOn(player, 7, new BlockPos(5, -1, 5));
        PuffsproutEntity pet = level.getEntitiesOfClass(PuffsproutEntity.class, new AABB(POS).inflate(10)).getFirst();
        pet.setCustomName(Component.literal(name));
        pet.addXp(xp);
        // 1000 damage kills the pet outright, so it drops its deflated item, the first item entity
        // near POS.
        pet.hurtServer(level, level.damageSources().generic(), 1000f);
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(10)).getFirst();
        // Discarding the drop removes it from the world, so only the returned stack is left to
        // use.
        drop.discard();
        return drop.getItem();
    }

    private static CriterionTrigger.Listener<PlayerTrigger.TriggerInstance> listen(ServerPlayer player, String criterion) {
        // The listener has no player conditions, so any PET_REVIVED trigger for this player awards
        // it; the criterion name only tells listeners apart.
        var listener = new CriterionTrigger.Listener<>(new PlayerTrigger.TriggerInstance(Optional.empty()),
                Identifier.fromNamespaceAndPath(Puffsprout.MODID, "test"), criterion);
        ModCriteriaTriggers.PET_REVIVED.get().addPlayerListener(player, listener);
        return listener;
    }

    private static long hisses(ServerLevel level) {
        // Counts every recorded hiss in the level, so counts start from zero only in a fresh
        // world.
        return level.playedSounds.stream().filter(sound -> sound == ModSounds.COMBAT_HISS.get()).count();
    }

    @Test
    void a01PlaceInsertReviveAndTakeOut() {
        ServerPlayer player = TestGame.newWorld();
        ServerLevel level = player.level();
        AirCompressorBlockEntity compressor = placeAndOpen(player);
        assertTrue(level.getBlockState(POS).is(ModRegistries.AIR_COMPRESSOR.get()));
        assertTrue(player.getInventory().getItem(0).isEmpty(), "placing uses the item");
        assertFalse(level.getBlockState(POS).getValue(AirCompressorBlock.ACTIVE));

        // The deflated item goes into inventory slot 9, which is menu slot 1, and is clicked into
        // the compressor.
        player.getInventory().setItem(9, deflatedPet(player, "Bubbles", 0));
        move(player, MAIN_9, 0);
        // One tick after insertion progress is 1 and ACTIVE is on.
        TestGame.tick(1);
        assertEquals(1, compressor.getProgress());
        assertTrue(level.getBlockState(POS).getValue(AirCompressorBlock.ACTIVE));
        // 59 more ticks reach the max of 60, where the slot holds the revived Puffsprout item.
        TestGame.tick(59);
        assertEquals(60, compressor.getProgress());
        assertTrue(compressor.getItem().is(Puffsprout.PUFFSPROUT_ITEM.get()));
        assertEquals(4, hisses(level), "a hiss at progress 1, 16, 31 and 46");
        // A tick past max leaves progress at 60 and turns ACTIVE off, since the slot holds a
        // finished item.
        TestGame.tick(1);
        assertEquals(60, compressor.getProgress(), "progress stays at max");
        assertFalse(level.getBlockState(POS).getValue(AirCompressorBlock.ACTIVE));

        // The listener is added just before the take, so its award shows that the take itself
        // fires PET_REVIVED.
        var revived = listen(player, "revived");
        click(player, 0, ClickType.PICKUP);
        assertTrue(player.containerMenu.getCarried().is(Puffsprout.PUFFSPROUT_ITEM.get()));
        assertTrue(ModCriteriaTriggers.PET_REVIVED.get().getAwarded(player).contains(revived));
        assertTrue(compressor.getItem().isEmpty());
        assertEquals(0, compressor.getProgress(), "the removal went through the block entity");
    }

    @Test
    void a02ScreenShowsIdleProgressAndCompletion() {
        ServerPlayer player = TestGame.newWorld();
        placeAndOpen(player);
        AirCompressorScreen screen = assertInstanceOf(AirCompressorScreen.class, Minecraft.getInstance().screen);
        assertEquals("Air Compressor", screen.getTitle().getString());
        assertFalse(screen.isPauseScreen());
        // The panel is 176 by 166 and centred, so left and top are its corner for the positions
        // checked below.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 166) / 2;
        List<GuiGraphicsExtractor.Entry> frame = draw(screen);
        assertTrue(hasText(frame, "Idle"));
        assertEquals(37, frame.stream().filter(e -> e.color() == 0x25000000).count(), "a frame round every slot");

        player.getInventory().setItem(9, new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        move(player, MAIN_9, 0);
        // After 30 of 60 ticks the bar fills half of its 60 pixels: from left+58 to left+88.
        TestGame.tick(30);
        assertEquals(30, screen.getMenu().getProgress());
        assertEquals(60, screen.getMenu().getMaxProgress());
        frame = draw(screen);
        assertTrue(hasText(frame, "Compressing..."));
        assertTrue(frame.contains(new GuiGraphicsExtractor.Entry("fill", left + 58, top + 48, left + 88, top + 54, 0xFF33CCFF, "")),
                "the bar half full");
        assertTrue(frame.stream().anyMatch(e -> e.kind().equals("item") && e.x1() == left + 80 && e.y1() == top + 24),
                "the client's menu shows the block entity's item");

        // 30 more ticks reach the max; the full bar ends at left+118 and uses a different fill
        // colour.
        TestGame.tick(30);
        assertTrue(screen.getMenu().isDone());
        frame = draw(screen);
        assertTrue(hasText(frame, "Complete"));
        assertTrue(frame.contains(new GuiGraphicsExtractor.Entry("fill", left + 58, top + 48, left + 118, top + 54, 0xFF00FF66, "")));

        // The key press closes both the screen and the server player's menu, as the asserts check.
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertNull(Minecraft.getInstance().screen);
        assertNull(player.containerMenu);
    }

    /**
     * Records the screen's drawing as entries of kind, corner coordinates, colour and text, so
     * tests can look for exact fills, items and strings.
     */
    private static List<GuiGraphicsExtractor.Entry> draw(AirCompressorScreen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.entries;
    }

    private static boolean hasText(List<GuiGraphicsExtractor.Entry> frame, String text) {
        return frame.stream().anyMatch(e -> e.kind().equals("text") && e.text().equals(text));
    }

    @Test
    void a03BreakingTheCompressorDropsItsItemAndSaveKeepsIt() {
        ServerPlayer player = TestGame.newWorld();
        ServerLevel level = player.level();
        AirCompressorBlockEntity compressor = placeAndOpen(player);
        player.getInventory().setItem(9, new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        move(player, MAIN_9, 0);
        TestGame.tick(20);

        // A new block entity loaded from the update tag shows that the item and progress 20
        // survive a save and load.
        AirCompressorBlockEntity loaded = ModRegistries.AIR_COMPRESSOR_BE.get().create(POS, level.getBlockState(POS));
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, null, compressor.getUpdateTag(null)));
        assertTrue(loaded.getItem().is(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        assertEquals(20, loaded.getProgress());

        // Breaking the block removes its entity and leaves exactly one item within a block of POS:
        // the deflated item from the slot.
        assertTrue(Minecraft.getInstance().gameMode.destroyBlock(POS));
        assertTrue(level.getBlockState(POS).isAir());
        assertNull(level.getBlockEntity(POS));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(1));
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        // One tick lets stillValid see the removed block entity and close the screen.
        TestGame.tick(1);
        assertNull(Minecraft.getInstance().screen, "the menu is no longer valid");
    }

    @Test
    void revivalCarriesThePetsDataAndName() {
        ServerPlayer player = TestGame.newWorld();
        AirCompressorBlockEntity compressor = placeAndOpen(player);
        // 500 XP raises the pet's level, so the level check below shows the saved data really
        // carries over.
        ItemStack deflated = deflatedPet(player, "Bubbles", 500);
        player.getInventory().setItem(9, deflated.copy());
        move(player, MAIN_9, 0);
        TestGame.tick(60);

        ItemStack revived = compressor.getItem();
        assertTrue(revived.is(Puffsprout.PUFFSPROUT_ITEM.get()));
        // Entity data and custom data copy over unchanged, and the item name gains the pet's name
        // in brackets.
        assertEquals(deflated.get(DataComponents.ENTITY_DATA), revived.get(DataComponents.ENTITY_DATA));
        assertEquals(deflated.get(DataComponents.CUSTOM_DATA), revived.get(DataComponents.CUSTOM_DATA));
        assertEquals("Puffsprout (Bubbles)", revived.get(DataComponents.CUSTOM_NAME).getString());

        // The revived item moves to hotbar slot 3, the screen closes, and using it on the floor
        // hatches the pet again.
        move(player, 0, HOTBAR_0 + 3);
        Minecraft.getInstance().screen.keyPressed(new KeyEvent(256, 0, 0));
        useOn(player, 3, new BlockPos(-2, -1, 0));
        PuffsproutEntity pet = player.level().getEntitiesOfClass(PuffsproutEntity.class, new AABB(POS).inflate(10)).getFirst();
        assertEquals("Bubbles", pet.getName().getString());
        // The Level saved in the deflated item's entity data, or 0 if missing, must match the
        // hatched pet's level.
        assertEquals(deflated.get(DataComponents.ENTITY_DATA).copyTagWithoutId().getIntOr("Level", 0), pet.getLevel());
        assertTrue(pet.getLevel() > 1);
        assertEquals(player, pet.getOwner());
    }

    @Test
    void slotTakesOnlyTheDeflatedItem() {
        ServerPlayer player = TestGame.newWorld();
        ServerLevel level = player.level();
        AirCompressorBlockEntity compressor = placeAndOpen(player);
        player.getInventory().setItem(9, new ItemStack(Items.LEAD));
        player.getInventory().setItem(10, new ItemStack(Puffsprout.PUFFSPROUT_ITEM.get()));
        player.getInventory().setItem(11, new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));

        // Each refused item stays on the cursor, so the next click puts it back in its main slot
        // before the next try.
        move(player, MAIN_9, 0);
        assertTrue(compressor.getItem().isEmpty(), "a lead is refused");
        assertTrue(player.containerMenu.getCarried().is(Items.LEAD));
        click(player, MAIN_9, ClickType.PICKUP);
        move(player, MAIN_9 + 1, 0);
        assertTrue(compressor.getItem().isEmpty(), "a live Puffsprout is refused");
        click(player, MAIN_9 + 1, ClickType.PICKUP);
        // The block entity's container refuses a lead as well, not only the menu slot.
        assertFalse(compressor.getContainer().canPlaceItem(0, new ItemStack(Items.LEAD)));

        // Shift-clicking the lead sends it to the first free hotbar slot, inventory 0, while
        // shift-clicking the deflated item sends it into the compressor.
        click(player, MAIN_9, ClickType.QUICK_MOVE);
        assertTrue(compressor.getItem().isEmpty());
        assertTrue(player.getInventory().getItem(0).is(Items.LEAD), "shift-click moves a lead to the hotbar");
        click(player, MAIN_9 + 2, ClickType.QUICK_MOVE);
        assertTrue(compressor.getItem().is(Puffsprout.DEFLATED_PUFFSPROUT.get()), "shift-click moves a deflated one in");

        // After 10 ticks the still-deflated item is shift-clicked out: progress resets to 0 and no
        // award follows, since the taken item is not a revived Puffsprout.
        TestGame.tick(10);
        var revived = listen(player, "unrevived");
        click(player, 0, ClickType.QUICK_MOVE);
        assertTrue(compressor.getItem().isEmpty());
        assertEquals(0, compressor.getProgress());
        assertFalse(ModCriteriaTriggers.PET_REVIVED.get().getAwarded(player).contains(revived), "not revived yet");
        // ACTIVE is checked after one tick with an empty slot.
        TestGame.tick(1);
        assertFalse(level.getBlockState(POS).getValue(AirCompressorBlock.ACTIVE));
    }

    @Test
    void hissPlaysEveryTickAtIntervalOne() {
        // Interval 1 plays one hiss on each of the 5 ticks; the finally block puts back the
        // interval of 15 that the other tests count on.
        TestGame.setConfig("air_compressor.sound_interval", 1);
        try {
            ServerPlayer player = TestGame.newWorld();
            placeAndOpen(player);
            player.getInventory().setItem(9, new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));
            move(player, MAIN_9, 0);
            TestGame.tick(5);
            assertEquals(5, hisses(player.level()));
        } finally {
            TestGame.setConfig("air_compressor.sound_interval", 15);
        }
    }
}
