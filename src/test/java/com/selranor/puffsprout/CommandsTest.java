/*
 * Runs the operator's debug command tree, and checks the exact text each command sends back.
 * Player runs use TestGame's host at a chosen permission level and return only the messages the
 * player received during that command. Console runs capture System.out while the server's own
 * source runs the line. The debug flag is switched on for the whole class, and each test starts
 * with TestGame.newWorld so the commands are registered under it. The tests cover set versus add
 * semantics, giving items, owner transfer, suggestions, bounds, unknown words, the pet search box
 * and permission gating.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The operator's /puffsprout debug commands and their error paths, typed as a player. */
class CommandsTest {
    /**
     * The exact line sent when the caller has no pet of his own in range; tests compare it with
     * the first or only line.
     */
    private static final String NO_PET = "No Puffsprout of yours within range";

    // The flag is read when commands are registered, i.e. by each TestGame.newWorld().
    @BeforeAll
    static void enableDebugCommands() {
        TestGame.setConfig("getting_started.debug_commands", true);
    }

    @AfterAll
    static void restoreDebugCommands() {
        TestGame.setConfig("getting_started.debug_commands", false);
    }

    /** Runs a typed line as the player with the given permission level; returns what the player was sent. */
    private static List<String> run(ServerPlayer player, int level, String command) {
        // Recording the count first keeps messages from earlier commands or joins out of the
        // result. Each Component is flattened with getString, so literal § codes survive, as the
        // help header shows.
        int before = player.received.size();
        TestGame.host().runCommand(player, level, command);
        return player.received.subList(before, player.received.size()).stream().map(Component::getString).toList();
    }

    private static List<String> op(ServerPlayer player, String command) {
        // Runs with Host.OPERATOR_LEVEL.
        return run(player, Host.OPERATOR_LEVEL, command);
    }

    /** Runs a line as the server itself; returns what it printed. */
    private static List<String> asServer(String command) {
        MinecraftServer server = TestGame.host().server();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer only while the command runs, and the finally
        // block puts it back even if the command throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            server.getCommands().performPrefixedCommand(CommandSourceStack.forServer(server, server.overworld()), command);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private static PuffsproutEntity spawn(ServerPlayer owner) {
        assertEquals(List.of("Spawned a Puffsprout pet owned by " + owner.getScoreboardName()),
                op(owner, "/puffsprout debug spawn"));
        // The search box is the owner's bounding box grown by one block, filtered by owner UUID so
        // another player's pet nearby is never picked. getFirst fails the test if no pet was
        // found.
        return owner.level().getEntitiesOfClass(PuffsproutEntity.class, owner.getBoundingBox().inflate(1),
                pet -> owner.getUUID().equals(pet.getOwnerUUID())).getFirst();
    }

    @Test
    void helpListsTheCommandsToTheCallerFromAnySource() {
        ServerPlayer player = TestGame.newWorld();
        List<String> help = op(player, "/puffsprout debug help");
        // Thirteen lines: the header first and the owner command last. The console receives the
        // same lines the player does.
        assertEquals(13, help.size());
        assertEquals("§6=== Puffsprout Debug Commands ===", help.getFirst());
        assertEquals("§e/puffsprout debug owner set <player>§r - Set pet owner", help.getLast());
        assertEquals(help, asServer("puffsprout debug help"));
    }

    @Test
    void spawnPlacesAnOwnedPetAtTheCaller() {
        ServerPlayer player = TestGame.newWorld();
        // The pet must copy the exact position (3, 0, 4) and the yaw of 90, belong to the caller
        // and start at level 1.
        player.snapTo(3, 0, 4, 90, 0);
        PuffsproutEntity pet = spawn(player);
        assertEquals(player.position(), pet.position());
        assertEquals(90, pet.getYRot());
        assertEquals(player, pet.getOwner());
        assertEquals(1, pet.getLevel());
    }

    @Test
    void levelAndXpSetAreRawWhileXpAddLevelsUp() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        float health = pet.getMaxHealth();
        assertEquals(List.of("Pet level set to 12"), op(player, "puffsprout debug level set 12"));
        assertEquals(12, pet.getLevel());
        // level set writes the number only, leaving max health alone. level add 3 from 12 gives
        // 15, and adding 30 stops at Config.maxLevel.
        assertEquals(health, pet.getMaxHealth(), "level set leaves max health alone");
        assertEquals(List.of("Pet level set to 15"), op(player, "puffsprout debug level add 3"));
        assertEquals(List.of("Pet level set to " + Config.maxLevel), op(player, "puffsprout debug level add 30"));
        assertEquals(Config.maxLevel, pet.getLevel());

        op(player, "puffsprout debug level set 1");
        int need = pet.xpForNextLevel();
        // Setting XP to exactly the amount needed for the next level still leaves the level at 1,
        // because xp set never levels up.
        assertEquals(List.of("Pet XP set to " + need), op(player, "puffsprout debug xp set " + need));
        assertEquals(1, pet.getLevel(), "xp set does not level up");
        op(player, "puffsprout debug xp set 0");
        // Adding the same amount from 0 levels up once, leaving 0 XP over. The level-up also
        // grants one affectionPerActivity and raises max health.
        assertEquals(List.of("Added " + need + " XP to the pet"), op(player, "puffsprout debug xp add " + need));
        assertEquals(2, pet.getLevel());
        assertEquals(0, pet.getXp());
        assertEquals(Config.affectionPerActivity, pet.getAffection());
        assertTrue(pet.getMaxHealth() > health, "a real level-up raises max health");
    }

    @Test
    void affectionSetIsRawWhileAffectionAddBondsOnce() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        assertEquals(List.of("Pet affection set to 600"), op(player, "puffsprout debug affection set 600"));
        // Setting 600 puts the pet straight into the BONDED tier, with only the command's line
        // sent.
        assertEquals(PuffsproutEntity.AffectionTier.BONDED, pet.getAffectionTier());
        op(player, "puffsprout debug affection set " + (Config.affectionTierBonded - 10));
        // From ten below the bonded threshold, adding 20 crosses it, which sends the bond message
        // before the command's. A second add of 20, already past the threshold, sends only the
        // command line.
        List<String> sent = op(player, "puffsprout debug affection add 20");
        assertEquals(Config.affectionTierBonded + 10, pet.getAffection());
        assertEquals(2, sent.size(), "the bond message, then the command's");
        assertTrue(sent.getFirst().endsWith("has bonded with you!"));
        assertEquals("Added 20 affection to the pet", sent.getLast());
        assertEquals(List.of("Added 20 affection to the pet"), op(player, "puffsprout debug affection add 20"));
    }

    @Test
    void traitWritesTheTierAndClearResetsIt() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        // Command slots 1 to 3 map to getTrait indices 0 to 2. Slot 3 accepts a trait at level 1,
        // and clear writes NONE.
        assertEquals(List.of("Pet trait set to Feisty"), op(player, "puffsprout debug trait 1 feisty"));
        op(player, "puffsprout debug trait 3 fetcher");
        assertEquals(PuffsproutEntity.Trait.FEISTY, pet.getTrait(0));
        assertEquals(PuffsproutEntity.Trait.FETCHER, pet.getTrait(2), "the level gate is ignored");
        assertEquals(List.of("Pet trait set to None"), op(player, "puffsprout debug trait 1 clear"));
        assertEquals(PuffsproutEntity.Trait.NONE, pet.getTrait(0));
    }

    @Test
    void pointsSetIsRawAndPointsAddIsUncapped() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        assertEquals(List.of("Set 3 combat points"), op(player, "puffsprout debug points set 3 combat"));
        assertEquals(List.of("Added 2 stealth points"), op(player, "puffsprout debug points add 2 stealth"));
        assertEquals(3, pet.getCombatPoints());
        assertEquals(2, pet.getStealthPoints());
        // Setting 999, the highest value set accepts, and then adding 5 gives 1004, so add has no
        // cap.
        op(player, "puffsprout debug points set 999 fetch");
        op(player, "puffsprout debug points add 5 fetch");
        assertEquals(1004, pet.getFetchPoints());
    }

    @Test
    void giveAddsTheNamedModItem() {
        ServerPlayer player = TestGame.newWorld();
        Map<String, Supplier<? extends Item>> items = Map.of("journal", Puffsprout.JOURNAL, "play_ball",
                Puffsprout.PLAY_BALL, "whistle", Puffsprout.WHISTLE, "deflated_puffsprout",
                Puffsprout.DEFLATED_PUFFSPROUT, "puffsprout", Puffsprout.PUFFSPROUT_ITEM, "air_compressor",
                Puffsprout.AIR_COMPRESSOR_ITEM);
        // Each of the six names must give an item that matches its registry entry; the order in
        // which they are checked does not matter.
        items.forEach((name, item) -> {
            assertEquals(List.of("Gave " + name), op(player, "puffsprout debug give " + name));
            assertTrue(player.getInventory().hasAnyMatching(stack -> stack.is(item.get())), name);
        });
    }

    @Test
    void ownerSetHandsTheNearestPetToAnotherPlayer() {
        ServerPlayer player = TestGame.newWorld();
        ServerPlayer alex = TestGame.host().joinPlayer("Alex");
        PuffsproutEntity pet = spawn(player);
        // @s resolves to the caller, named Owner. An unknown name fails and leaves the owner
        // unchanged.
        assertEquals(List.of("Set pet owner to Owner"), op(player, "puffsprout debug owner set @s"));
        assertEquals("No player was found", op(player, "puffsprout debug owner set Nobody").getFirst());
        assertEquals(player, pet.getOwner());
        assertEquals(List.of("Set pet owner to Alex"), op(player, "puffsprout debug owner set Alex"));
        assertEquals(alex, pet.getOwner());
        // Once the pet is handed to Alex, the old owner gets NO_PET while Alex's command changes
        // the pet.
        assertEquals(NO_PET, op(player, "puffsprout debug level set 5").getFirst());
        op(alex, "puffsprout debug level set 5");
        assertEquals(5, pet.getLevel());
    }

    @Test
    void suggestionsOfferTheKnownWords() throws Exception {
        ServerPlayer player = TestGame.newWorld();
        CommandSourceStack source = CommandSourceStack.forPlayer(player, Host.OPERATOR_LEVEL);
        var dispatcher = TestGame.host().server().getCommands().getDispatcher();
        Map<String, List<String>> expected = Map.of(
                "puffsprout debug give ", List.of("journal", "play_ball", "whistle", "deflated_puffsprout",
                        "puffsprout", "air_compressor"),
                "puffsprout debug give p", List.of("play_ball", "puffsprout"),
                "puffsprout debug trait 2 ", List.of("feisty", "sneaky", "fetcher", "clear"),
                "puffsprout debug points add 4 ", List.of("combat", "fetch", "stealth"));
        for (var entry : expected.entrySet()) {
            // Suggestions for the partial line are compared in order. The trailing "p" narrows the
            // give list to the two names that start with it.
            assertEquals(entry.getValue(), dispatcher.getCompletionSuggestions(entry.getKey(), source).join()
                    .getList().stream().map(Suggestion::getText).toList(), entry.getKey());
        }
    }

    @Test
    void numbersOutsideTheirBoundsAreRefused() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        // The refused bounds are: level 1 to Config.maxLevel, xp add at least 1, trait slot at
        // most 3, points set at most 999.
        assertEquals("Integer must not be less than 1, found 0", op(player, "puffsprout debug level set 0").getFirst());
        assertEquals("Integer must not be more than " + Config.maxLevel + ", found " + (Config.maxLevel + 1),
                op(player, "puffsprout debug level set " + (Config.maxLevel + 1)).getFirst());
        assertEquals("Integer must not be less than 1, found 0", op(player, "puffsprout debug xp add 0").getFirst());
        assertEquals("Integer must not be more than 3, found 4", op(player, "puffsprout debug trait 4 feisty").getFirst());
        assertEquals("Integer must not be more than 999, found 1000",
                op(player, "puffsprout debug points set 1000 combat").getFirst());
        // None of the refused commands touched the pet, which still holds its spawn values.
        assertEquals(List.of(1, 0, PuffsproutEntity.Trait.NONE, 0),
                List.of(pet.getLevel(), pet.getXp(), pet.getTrait(0), pet.getCombatPoints()));
    }

    @Test
    void unknownWordsAreRefusedAndChangeNothing() {
        ServerPlayer player = TestGame.newWorld();
        PuffsproutEntity pet = spawn(player);
        assertEquals(List.of("Unknown trait: bogus"), op(player, "puffsprout debug trait 1 bogus"));
        assertEquals(List.of("Unknown stat: luck"), op(player, "puffsprout debug points set 1 luck"));
        // Stat names match case-sensitively, so COMBAT is refused while combat works.
        assertEquals(List.of("Unknown stat: COMBAT"), op(player, "puffsprout debug points add 1 COMBAT"));
        // Only the first-join gift is in the inventory: nothing was given.
        assertEquals(List.of("Unknown item: stone"), op(player, "puffsprout debug give stone"));
        assertFalse(player.getInventory().hasAnyMatching(stack -> !stack.is(Puffsprout.DEFLATED_PUFFSPROUT.get())));
        assertEquals(PuffsproutEntity.Trait.NONE, pet.getTrait(0));
        assertEquals(0, pet.getCombatPoints());
    }

    @Test
    void petCommandsNeedAnOwnPetWithinTheSearchBox() {
        ServerPlayer player = TestGame.newWorld();
        ServerPlayer alex = TestGame.host().joinPlayer("Alex");
        assertEquals(List.of(NO_PET), op(player, "puffsprout debug xp add 5"));
        spawn(alex);
        assertEquals(List.of(NO_PET), op(player, "puffsprout debug level set 5"), "another's pet does not count");
        PuffsproutEntity pet = spawn(player);
        // From the owner's position, a pet at x 40 is outside the search box and one at x 30 is
        // inside it.
        pet.setPos(40, 0, 0);
        assertEquals(List.of(NO_PET), op(player, "puffsprout debug level set 5"));
        pet.setPos(30, 0, 0);
        op(player, "puffsprout debug level set 5");
        assertEquals(5, pet.getLevel());
    }

    @Test
    void theServerItselfNeedsAPlayerForAllButHelp() {
        TestGame.newWorld();
        // The console has no player, so every command other than help fails with the same line.
        // That covers pet commands, give, spawn and owner set.
        for (String command : List.of("level set 5", "give whistle", "spawn", "owner set Owner")) {
            assertEquals("A player is required to run this command here",
                    asServer("puffsprout debug " + command).getFirst(), command);
        }
    }

    @Test
    void nonOperatorsAndTheDisabledFlagFindNoCommand() {
        ServerPlayer player = TestGame.newWorld();
        // Permission levels 0 and 1 do not see the tree at all; level 2 gets the full help. A bare
        // "puffsprout debug" is incomplete, not unknown.
        assertEquals("Unknown command", run(player, 0, "puffsprout debug help").getFirst());
        assertEquals("Unknown command", run(player, 1, "puffsprout debug spawn").getFirst());
        assertEquals(13, run(player, 2, "puffsprout debug help").size());
        assertEquals("Unknown or incomplete command", op(player, "puffsprout debug").getFirst());

        // The flag takes effect at registration, so it needs a new world. Without the flag even an
        // operator gets Unknown command.
        TestGame.setConfig("getting_started.debug_commands", false);
        player = TestGame.newWorld();
        assertEquals("Unknown command", op(player, "puffsprout debug help").getFirst());
        TestGame.setConfig("getting_started.debug_commands", true);
    }
}
