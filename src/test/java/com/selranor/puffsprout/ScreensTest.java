/*
 * Drives the pet, journal, whistle-picker and config screens the way a player would. Right-clicks
 * and item uses go through the client's game mode, while clicks, keys and typed characters go to
 * the currently open screen. Screens are read by extracting one frame into a GuiGraphicsExtractor
 * and filtering its text and tooltip entries, so buttons are located and clicked by their drawn
 * caption. Chat sent to the owner is gathered in told, which debug clears after each command. As a
 * result, assertions see only the messages of the action under test. worldWithPet must run first
 * in a test, since it sets owner and its message listener.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.screen.JournalScreen;
import com.selranor.puffsprout.screen.PuffsproutScreen;
import com.selranor.puffsprout.screen.WhistleAbilitySelectScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The pet's screens, opened and used through the client's clicks, keys and typed characters. */
class ScreensTest {
    /**
     * Static so every helper can reach the latest worldWithPet player without passing it around.
     */
    static ServerPlayer owner;
    /**
     * Shared by all tests; worldWithPet empties it through the debug call inside spawn.
     */
    static final List<String> told = new ArrayList<>();
    static final Minecraft MC = Minecraft.getInstance();

    /** A fresh world whose player (the client's) owns one pet, spawned with /puffsprout debug spawn. */
    static PuffsproutEntity worldWithPet() {
        // Debug commands are switched on only while the world starts, then the previous value is
        // put back.
        boolean debug = Config.enableDebugCommands;
        TestGame.setConfig("getting_started.debug_commands", true);
        owner = TestGame.newWorld();
        TestGame.setConfig("getting_started.debug_commands", debug);
        // Records each chat message to the owner as a plain string.
        owner.messageListener = message -> told.add(message.getString());
        return spawn(owner);
    }

    static PuffsproutEntity spawn(ServerPlayer player) {
        debug(player, "spawn");
        // The owner-UUID filter keeps another player's pet out of the 64-block search; the last
        // match returned is taken.
        return player.level().getEntitiesOfClass(PuffsproutEntity.class, player.getBoundingBox().inflate(64),
                pet -> player.getUUID().equals(pet.getOwnerUUID())).getLast();
    }

    static void debug(ServerPlayer player, String command) {
        TestGame.host().runCommand(player, Host.OPERATOR_LEVEL, "puffsprout debug " + command);
        // Clearing after the command drops its own feedback from told.
        told.clear();
    }

    static LocalPlayer me() {
        return MC.player;
    }

    static void hold(Item item) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
        // The stack is set on the server player, then the client player is synced so the client's
        // game mode uses the same item.
        me().syncFromServer();
    }

    static void rightClick(Entity target, boolean crouching) {
        // Shift is set on the client player before interacting, which is how the crouch-click
        // tests pack the pet.
        me().setShiftKeyDown(crouching);
        MC.gameMode.interact(me(), target, InteractionHand.MAIN_HAND);
    }

    static void use(boolean crouching) {
        me().setShiftKeyDown(crouching);
        MC.gameMode.useItem(me(), InteractionHand.MAIN_HAND);
    }

    static List<GuiGraphicsExtractor.Entry> frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse position decides which tooltips are extracted; MC.screen must be open or this
        // throws NullPointerException.
        MC.screen.extractRenderState(graphics, mouseX, mouseY, 0);
        return graphics.entries;
    }

    /** The open screen's texts, one a line. */
    static String text() {
        StringBuilder out = new StringBuilder();
        frame(0, 0).stream().filter(e -> e.kind().equals("text")).forEach(e -> out.append(e.text()).append('\n'));
        return out.toString();
    }

    static GuiGraphicsExtractor.Entry label(String label, int nth) {
        // Entries count in draw order and must equal the label exactly; get throws if fewer than
        // nth + 1 exist.
        return frame(0, 0).stream().filter(e -> e.kind().equals("text") && e.text().equals(label)).toList().get(nth);
    }

    /** Buttons draw their caption white while active, grey while disabled. */
    static boolean greyed(String label) {
        // Only the first caption with that label is checked.
        return label(label, 0).color() == 0xFFA0A0A0;
    }

    /** A left click on the nth drawn caption equal to label. */
    static void click(String label, int nth) {
        GuiGraphicsExtractor.Entry e = label(label, nth);
        // Clicks one pixel inside the caption's top-left corner, with button 0 as the left button,
        // and not as a double click.
        MC.screen.mouseClicked(new MouseButtonEvent(e.x1() + 1, e.y1() + 1, 0), false);
    }

    static void type(String text) {
        // Each code point becomes one character event, so characters outside the basic plane are
        // sent whole.
        text.codePoints().forEach(c -> MC.screen.charTyped(new CharacterEvent(c, 0)));
    }

    static void key(int key) {
        MC.screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    @Test
    void rightClickOpensThePetScreenAndRenames() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, false);
        assertInstanceOf(PuffsproutScreen.class, MC.screen);
        String shown = text();
        // Appending a newline to each expected line makes every match end where its text entry
        // ends.
        for (String line : List.of("Puffsprout", "State: Neutral", "10.0 / 10.0", "Affection: Stranger (0/50)",
                "Level 1 (0/10 XP), 0 points to spend", "Combat 2.0 (0 pts)", "Fetch 8.0 (0 pts)", "Stealth 15.0 (0 pts)",
                "Rename", "Pet", "Mode: Follow", "Next trait at level 10")) {
            assertTrue(shown.contains(line + "\n"), line + " in\n" + shown);
        }

        // The typed name goes into the name box; Rename applies it and closes the screen.
        type("Bubbles");
        click("Rename", 0);
        assertNull(MC.screen);
        assertEquals("Bubbles", pet.getName().getString());
        assertTrue(pet.isCustomNameVisible());

        // Reopened, the box holds the name; cleared and Enter clears the pet's name.
        rightClick(pet, false);
        assertTrue(text().contains("Bubbles_"));
        // GLFW key 259 is Backspace; seven presses erase the seven letters of Bubbles, then Enter
        // (257) submits the empty box, which removes the custom name.
        for (int i = 0; i < 7; i++) key(259);
        key(257);
        assertNull(MC.screen);
        assertNull(pet.getCustomName());
        assertFalse(pet.isCustomNameVisible());
    }

    @Test
    void petButtonRaisesAffectionThenShowsItsCooldown() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, false);
        click("Pet", 0);
        // +2 for petting, +1 for the activity of earning the 2 XP.
        assertEquals(3, pet.getAffection());
        assertEquals(2, pet.getXp());
        // After petting, the caption carries a five-minute cooldown and is greyed, so the
        // following click leaves affection at 3.
        assertTrue(greyed("Pet (5:00)"));
        click("Pet (5:00)", 0);
        assertEquals(3, pet.getAffection());
        // At twenty ticks per second, 21 ticks pass one full second, taking the timer to 4:59.
        TestGame.tick(21);
        assertTrue(text().contains("Pet (4:59)"));
    }

    @Test
    void modeButtonCyclesFollowSitPlay() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, false);
        // Each click advances Follow, Sit, Play and back to Follow; the caption is looked up anew
        // each time since its text changes.
        click("Mode: Follow", 0);
        assertEquals(PuffsproutEntity.Mode.SIT, pet.getMode());
        click("Mode: Sit", 0);
        assertEquals(PuffsproutEntity.Mode.PLAY, pet.getMode());
        click("Mode: Play", 0);
        assertEquals(PuffsproutEntity.Mode.FOLLOW, pet.getMode());
        assertTrue(text().contains("Mode: Follow"));
    }

    @Test
    void plusButtonsSpendPointsAndGreyOutAtZero() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, false);
        // With no unspent points, the first + starts greyed.
        assertTrue(greyed("+"));
        debug(owner, "level set 4");
        assertTrue(text().contains("Level 4 (0/25 XP), 3 points to spend"));
        // In draw order the three + captions belong to Combat, Fetch and Stealth; one click each
        // spends all three points from level 4.
        for (int i = 0; i < 3; i++) click("+", i);
        assertEquals(List.of(1, 1, 1, 0), List.of(pet.getCombatPoints(), pet.getFetchPoints(), pet.getStealthPoints(), pet.getUnspentPoints()));
        // One Combat point raises the shown value from 2.0 to 2.1.
        assertTrue(text().contains("Combat 2.1 (1 pts)"));
        for (int i = 0; i < 3; i++) assertEquals(0xFFA0A0A0, label("+", i).color());
        // A greyed + ignores the click.
        click("+", 0);
        assertEquals(1, pet.getCombatPoints());
    }

    @Test
    void traitDrawerOpensAtLevelTenAndPicksOnce() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, false);
        assertFalse(text().contains("Feisty"));
        debug(owner, "level set 10");
        TestGame.tick(1);
        assertTrue(text().contains("Traits 0/3: pick tier 1"));
        GuiGraphicsExtractor.Entry feisty = label("Feisty", 0);
        // Hovering one pixel inside the Feisty caption extracts its description as a tooltip
        // entry.
        assertTrue(frame(feisty.x1() + 1, feisty.y1() + 1).stream()
                .anyMatch(e -> e.kind().equals("tooltip") && e.text().equals("Shoots wind charges more often")));
        click("Feisty", 0);
        assertEquals(PuffsproutEntity.Trait.FEISTY, pet.getTrait(0));
        TestGame.tick(1);
        // Tier 2 waits for level 20: the drawer shows the locked summary and no buttons.
        assertTrue(text().contains("Next trait at level 20"));
        assertFalse(text().contains("Sneaky"));
    }

    @Test
    void crouchClickPacksThePetIntoAnItem() {
        PuffsproutEntity pet = worldWithPet();
        rightClick(pet, true);
        assertNull(MC.screen);
        // After twelve ticks the pet must be gone and the owner must hold a pet item that carries
        // entity data.
        TestGame.tick(12);
        assertTrue(pet.isRemoved());
        assertTrue(owner.getInventory().hasAnyMatching(
                packed -> packed.is(Puffsprout.PUFFSPROUT_ITEM.get()) && packed.has(DataComponents.ENTITY_DATA)));
    }

    @Test
    void journalShowsNotLinkedThenThePetsCardThenNotLoaded() {
        PuffsproutEntity pet = worldWithPet();
        hold(Puffsprout.JOURNAL.get());
        use(false);
        assertInstanceOf(JournalScreen.class, MC.screen);
        assertTrue(text().contains("This journal is not linked to a pet"));
        MC.setScreen(null);

        // With the journal in hand, the right click opens no screen; the next use shows the linked
        // pet's card.
        rightClick(pet, false);
        assertNull(MC.screen, "the journal passes through to the server, which links it");
        use(false);
        String card = text();
        assertTrue(card.contains("Puffsprout\nJournal\nTimes fed: 0\nKills: 0\n"), card);
        assertTrue(card.contains("Trait: None yet\nBond timeline\nAcquaintance: not yet"), card);

        // Once the pet is removed from the world, the linked journal reports it as not loaded.
        pet.discard();
        use(false);
        assertTrue(text().contains("The linked pet is not loaded"));
    }

    @Test
    void whistlePickerNeedsANearbyPetAndLocksRowsByPoints() {
        PuffsproutEntity pet = worldWithPet();
        hold(Puffsprout.WHISTLE.get());
        // A sitting pet does not count as nearby for the whistle: the crouch-use opens nothing and
        // tells the owner instead.
        pet.setMode(PuffsproutEntity.Mode.SIT);
        use(true);
        assertNull(MC.screen);
        assertEquals(List.of("No Puffsprout of yours is nearby"), told);

        pet.setMode(PuffsproutEntity.Mode.FOLLOW);
        use(true);
        assertInstanceOf(WhistleAbilitySelectScreen.class, MC.screen);
        // Every row starts locked with zero points, and the header counts unlocked abilities out
        // of four.
        assertTrue(text().startsWith("🔒 Barrier\n🔒 Wind Burst\n🔒 Decoy\n🔒 Invisibility\nAbilities (0/4 unlocked)\n"), text());
        GuiGraphicsExtractor.Entry barrier = label("🔒 Barrier", 0);
        assertEquals(List.of("Locked: 0/5 Combat points", "Shields you with absorption"), frame(barrier.x1() + 1, barrier.y1() + 1)
                .stream().filter(e -> e.kind().equals("tooltip")).map(GuiGraphicsExtractor.Entry::text).toList());
        // Clicking a locked row keeps the picker open and equips nothing.
        click("🔒 Barrier", 0);
        assertInstanceOf(WhistleAbilitySelectScreen.class, MC.screen);
        assertEquals(PuffsproutEntity.EquippedAbility.NONE, pet.getEquippedAbility());
    }

    /** Spends points on the pet screen's nth "+", then equips the ability from the picker. */
    private static void train(PuffsproutEntity pet, int plus, int points, String ability) {
        // An empty hand makes the right click open the pet screen.
        hold(null);
        rightClick(pet, false);
        for (int i = 0; i < points; i++) click("+", plus);
        hold(Puffsprout.WHISTLE.get());
        use(true);
        click(ability, 0);
        // Crouch is released so later plain uses fire the ability instead of reopening the picker.
        me().setShiftKeyDown(false);
        while (pet.isAbilityOnCooldown()) TestGame.tick(1);
        told.clear();
    }

    @Test
    void equippedAbilitiesRenameTheWhistleAndFireOnUse() {
        PuffsproutEntity pet = worldWithPet();
        // Level 4 gave 3 points, so level 21 gives 20: five points for each of the four abilities.
        debug(owner, "level set 21");
        hold(Puffsprout.WHISTLE.get());
        use(false);
        assertEquals(List.of("Your Puffsprout has no ability equipped"), told);

        // Five points on the first + (Combat) unlock Barrier, and equipping it renames the held
        // whistle.
        train(pet, 0, 5, "Barrier");
        assertEquals("Whistle (Barrier)", owner.getItemInHand(InteractionHand.MAIN_HAND).get(DataComponents.CUSTOM_NAME).getString());
        use(false);
        // Barrier gives 200 ticks of absorption; a second use during the cooldown only reports the
        // wait.
        assertEquals(200, owner.getEffect(MobEffects.ABSORPTION).getDuration());
        use(false);
        assertEquals(List.of("Ability ready in 30s"), told);

        train(pet, 0, 5, "Wind Burst");
        // Another player's pet, placed two blocks along x, is expected to be pushed away with x
        // speed above 1.
        PuffsproutEntity stranger = spawn(TestGame.host().joinPlayer("Other"));
        stranger.teleportTo(pet.getX() + 2, pet.getY(), pet.getZ());
        use(false);
        assertTrue(stranger.getDeltaMovement().x > 1, "pushed away: " + stranger.getDeltaMovement());
        assertTrue(pet.isAbilityOnCooldown());

        // The third + is Stealth; Decoy fires without sending the owner any message.
        train(pet, 2, 5, "Decoy");
        use(false);
        assertTrue(pet.isAbilityOnCooldown());
        assertEquals(List.of(), told);

        train(pet, 2, 5, "Invisibility");
        assertEquals("Whistle (Invisibility)", owner.getItemInHand(InteractionHand.MAIN_HAND).get(DataComponents.CUSTOM_NAME).getString());
        use(false);
        // Invisibility gives the owner 60 ticks of the effect.
        assertEquals(60, owner.getEffect(MobEffects.INVISIBILITY).getDuration());
    }

    @Test
    void someoneElsesPetIgnoresTheClick() {
        worldWithPet();
        PuffsproutEntity theirs = spawn(TestGame.host().joinPlayer("Other"));
        rightClick(theirs, false);
        // Neither a plain nor a crouching click on another player's pet opens a screen or packs
        // it.
        rightClick(theirs, true);
        TestGame.tick(12);
        assertNull(MC.screen);
        assertFalse(theirs.isRemoved());
    }

    @Test
    void configScreenFromTheModListListsEveryEntry() {
        // A changed max health makes the listing show a non-default value; it is set back to 10
        // once the text has been read.
        TestGame.setConfig("pet.max_health", 40.0);
        var factory = TestGame.host().container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        MC.setScreen(factory.createScreen(TestGame.host().container, null));
        String shown = text();
        TestGame.setConfig("pet.max_health", 10.0);
        assertTrue(shown.contains("puffsprout-common.toml\ngetting_started.config_version = 1\n"), shown);
        assertTrue(shown.contains("pet.max_health = 40.0\n"));
        // The listing must show exactly 199 lines of the form key = value.
        assertEquals(199, shown.lines().filter(line -> line.contains(" = ")).count());
        // The screen was created with a null parent, so closing it leaves no screen open.
        MC.screen.onClose();
        assertNull(MC.screen);
    }
}
