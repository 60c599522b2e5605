/*
 * Tests the mod's advancement triggers and chest loot conditions in a running test world. Each
 * trigger test loads a throwaway advancement with one criterion, drives the game through debug
 * commands or client payloads, and then checks which advancements completed. The loot test rolls
 * vanilla chest tables many times and counts Deflated Puffsprout items under changed config
 * chances. The last test runs the mod's game tests, then loads loot modifiers with one file hidden
 * and checks that the loading test fails. The debug command flag is restored after every test.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.RenamePetPayload;
import com.selranor.puffsprout.network.SetPetModePayload;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Advancements;
import standin.GameTestRunner;
import standin.Host;

class AdvancementLootTest {

    /**
     * Read when the instance is built, and JUnit builds a new one for each test method, so
     * restoreConfig puts back the value from before that test.
     */
    private final boolean debugCommandsBefore = Config.enableDebugCommands;

    @AfterEach
    void restoreConfig() {
        TestGame.setConfig("getting_started.debug_commands", debugCommandsBefore);
    }

    /** A fresh world with debug commands on and a pet owned by the player, spawned by /puffsprout debug spawn. */
    private static PuffsproutEntity petOf(ServerPlayer player) {
        // Takes the first pet within two blocks of the player, which in a fresh world is the one
        // the command just spawned.
        run(player, "puffsprout debug spawn");
        return player.level().getEntitiesOfClass(PuffsproutEntity.class, player.getBoundingBox().inflate(2)).getFirst();
    }

    private static ServerPlayer debugWorld() {
        // Turns debug commands on, as petOf and the level, xp and affection commands below need
        // them.
        TestGame.setConfig("getting_started.debug_commands", true);
        return TestGame.newWorld();
    }

    private static void run(ServerPlayer player, String command) {
        // Operator level lets the debug commands pass their permission check.
        TestGame.host().runCommand(player, Host.OPERATOR_LEVEL, command);
    }

    /** Loads {"criteria": {"c": {"trigger": "puffsprout:<trigger>", "conditions": <conditions>}}} as test:<name>. */
    private static Identifier advancement(ServerPlayer player, String name, String trigger, String conditions) {
        // Example: advancement(p, "named", "pet_named", "{}") loads test:named with criterion c on
        // puffsprout:pet_named and empty conditions. The conditions string is spliced in as raw
        // JSON, so it must be valid JSON by itself.
        Identifier id = Identifier.fromNamespaceAndPath("test", name);
        Advancements.load(player, id, "{\"criteria\": {\"c\": {\"trigger\": \"puffsprout:" + trigger
                + "\", \"conditions\": " + conditions + "}}}");
        return id;
    }

    private static boolean done(ServerPlayer player, Identifier id) {
        return Advancements.isDone(player, id);
    }

    @Test
    void playerTriggerFiresForItsOwnPlayerOnly() {
        ServerPlayer owner = debugWorld();
        ServerPlayer other = TestGame.host().joinPlayer("Other");
        PuffsproutEntity pet = petOf(owner);
        Identifier named = advancement(owner, "named", "pet_named", "{}");
        Identifier sneakyNamed = advancement(owner, "sneaky_named", "pet_named", "{\"player\": {\"flags\": {\"is_sneaking\": true}}}");
        Identifier otherNamed = advancement(other, "other_named", "pet_named", "{}");

        // The rename travels as a client-to-server payload, and one tick lets the server handle it
        // before the checks.
        ClientPacketDistributor.sendToServer(new RenamePetPayload(pet.getUUID(), "Puff"));
        TestGame.tick(1);
        assertTrue(done(owner, named));
        assertFalse(done(owner, sneakyNamed), "the player predicate wants a sneaking player");
        assertFalse(done(other, otherNamed), "another player's listener");
        // A misspelt trigger id makes loading throw instead of leaving a criterion that never
        // fires.
        assertThrows(IllegalArgumentException.class, () -> advancement(owner, "bad", "pet_nmed", "{}"));
    }

    @Test
    void petLevelMatchesBoundsAndMilestones() {
        ServerPlayer player = debugWorld();
        PuffsproutEntity pet = petOf(player);
        Identifier min5 = advancement(player, "level_min5", "pet_level", "{\"level\": {\"min\": 5}}");
        Identifier milestone = advancement(player, "level_milestone", "pet_level",
                "{\"milestone\": \"trait_unlock_1\", \"level\": {\"min\": 5}}");
        Identifier unknownMilestone = advancement(player, "level_unknown_milestone", "pet_level",
                "{\"milestone\": \"growing\", \"level\": 5}");

        // Sets level 3 and adds exactly the XP still needed for one level-up, reaching 4, one
        // below the min of 5.
        run(player, "puffsprout debug level set 3");
        run(player, "puffsprout debug xp add " + pet.xpForNextLevel());
        assertEquals(4, pet.getLevel());
        assertFalse(done(player, min5));
        // The next level-up lands exactly on 5; unknownMilestone uses the exact-number form of
        // level, 5.
        run(player, "puffsprout debug xp add " + pet.xpForNextLevel());
        assertEquals(5, pet.getLevel());
        assertTrue(done(player, min5));
        assertTrue(done(player, unknownMilestone), "an unknown milestone falls back to the level bounds");
        assertFalse(done(player, milestone), "a known milestone replaces the bounds");
        // One level below Config.traitUnlockLevel plus one level-up lands exactly on the trait
        // unlock level, where the known milestone completes.
        run(player, "puffsprout debug level set " + (Config.traitUnlockLevel - 1));
        run(player, "puffsprout debug xp add " + pet.xpForNextLevel());
        assertTrue(done(player, milestone));
    }

    @Test
    void affectionTierMatchesTheTierOrHigher() {
        ServerPlayer player = debugWorld();
        petOf(player);
        Identifier acquaintance = advancement(player, "tier_acquaintance", "pet_affection_tier", "{\"tier\": \"acquaintance\"}");
        Identifier friend = advancement(player, "tier_friend", "pet_affection_tier", "{\"tier\": \"friend\"}");
        Identifier bonded = advancement(player, "tier_bonded", "pet_affection_tier", "{\"tier\": \"bonded\"}");

        // Adds affection equal to the friend threshold, which reaches friend but not bonded.
        run(player, "puffsprout debug affection add " + Config.affectionTierFriend);
        assertTrue(done(player, friend));
        assertTrue(done(player, acquaintance), "reaching friend satisfies a lower tier");
        assertFalse(done(player, bonded));
        // The tier field is required: a criterion without it fails to load.
        assertThrows(IllegalArgumentException.class, () -> advancement(player, "no_tier", "pet_affection_tier", "{}"));
    }

    @Test
    void modeUsedMatchesItsModeOrAny() {
        ServerPlayer player = debugWorld();
        PuffsproutEntity pet = petOf(player);
        Identifier play = advancement(player, "mode_play", "pet_mode_used", "{\"mode\": \"play\"}");
        Identifier any = advancement(player, "mode_any", "pet_mode_used", "{}");

        // Modes are sent as their ordinal. SIT satisfies the criterion with no mode but not the
        // one naming play.
        ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), PuffsproutEntity.Mode.SIT.ordinal()));
        TestGame.tick(1);
        assertTrue(done(player, any));
        assertFalse(done(player, play));
        ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), PuffsproutEntity.Mode.PLAY.ordinal()));
        TestGame.tick(1);
        assertTrue(done(player, play));
    }

    @Test
    void stateActionMatchesTheExactAction() {
        ServerPlayer player = debugWorld();
        PuffsproutEntity pet = petOf(player);
        // A misspelt action is rejected at load, and the error message names the bad value.
        Identifier fetch = advancement(player, "action_fetch", "pet_state_action", "{\"action\": \"item_fetch\"}");
        Identifier kill = advancement(player, "action_kill", "pet_state_action", "{\"action\": \"combat_kill\"}");
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class,
                () -> advancement(player, "action_bad", "pet_state_action", "{\"action\": \"combat_kil\"}"));
        assertTrue(bad.getMessage().contains("combat_kil"), bad.getMessage());

        // A lead three blocks from the pet gives it something to fetch; the loop ticks at most 200
        // times and stops at the first counted fetch.
        ItemEntity item = new ItemEntity(player.level(), pet.getX() + 3, pet.getY(), pet.getZ(), new ItemStack(Items.LEAD));
        player.level().addFreshEntity(item);
        for (int i = 0; i < 200 && pet.getTotalItemsFetched() == 0; i++) TestGame.tick(1);
        assertEquals(1, pet.getTotalItemsFetched());
        // Only the action that happened completes; combat_kill stays open.
        assertTrue(done(player, fetch));
        assertFalse(done(player, kill));
    }

    /**
     * Rolls one vanilla chest table the given number of times and sums the item counts, failing on
     * the first stack that is not a Deflated Puffsprout.
     */
    private static int deflatedIn(Host host, String chest, int rolls) {
        int found = 0;
        for (int i = 0; i < rolls; i++) {
            for (ItemStack stack : host.rollChestLoot(Identifier.parse("minecraft:chests/" + chest))) {
                assertTrue(stack.is(Puffsprout.DEFLATED_PUFFSPROUT.get()), stack.toString());
                found += stack.getCount();
            }
        }
        return found;
    }

    @Test
    void chestsGetADeflatedPuffsproutWithTheirKeysChance() {
        TestGame.newWorld();
        Host host = TestGame.host();
        // 1000 rolls at chance 0.1 expect about 100; the open window 60 to 140 allows for random
        // spread.
        int common = deflatedIn(host, "village/village_plains_house", 1000);
        assertTrue(common > 60 && common < 140, "about 100 at the common chance 0.1, got " + common);
        assertEquals(0, deflatedIn(host, "simple_dungeon", 100), "a chest no modifier names");

        // With common at 1 and dangerous at 0, each common chest gives one item per roll, so 10
        // rolls give exactly 10, and each dangerous chest gives 0.
        TestGame.setConfig("loot.common_chest_chance", 1.0);
        TestGame.setConfig("loot.dangerous_chest_chance", 0.0);
        for (String chest : List.of("village/village_plains_house", "village/village_desert_house",
                "village/village_savanna_house", "village/village_snowy_house", "village/village_taiga_house",
                "jungle_temple", "shipwreck_supply", "buried_treasure")) {
            assertEquals(10, deflatedIn(host, chest, 10), chest);
        }
        for (String chest : List.of("ancient_city", "ancient_city_ice_box", "stronghold_corridor",
                "bastion_treasure", "bastion_other", "trial_chambers/reward")) {
            assertEquals(0, deflatedIn(host, chest, 10), chest);
        }
        // Swapping the chances shows which key each chest reads: villages now give nothing and
        // trial chamber rewards give one per roll.
        TestGame.setConfig("loot.common_chest_chance", 0.0);
        TestGame.setConfig("loot.dangerous_chest_chance", 1.0);
        assertEquals(0, deflatedIn(host, "village/village_plains_house", 100));
        assertEquals(10, deflatedIn(host, "trial_chambers/reward", 10));

        // An unknown key never passes, even at chance 1; a condition without a key does not decode.
        var codec = BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(Identifier.parse("puffsprout:config_chance")).codec();
        LootItemCondition rare = codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"key\": \"rare\"}")).getOrThrow();
        // A seeded random makes the 100 tests repeat the same way.
        LootContext context = new LootContext(RandomSource.create(1), null);
        for (int i = 0; i < 100; i++) assertFalse(rare.test(context));
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).isError());

        // Restores the loot chances by hand, since restoreConfig only restores the debug flag.
        TestGame.setConfig("loot.common_chest_chance", 0.1);
        TestGame.setConfig("loot.dangerous_chest_chance", 0.2);
    }

    @Test
    void theModsGameTestsPassAndNameAMissingLootModifier() {
        TestGame.newWorld();
        Host host = TestGame.host();
        // Runs every game test in the puffsprout namespace; the exact id list pins which tests
        // exist and their order.
        List<GameTestRunner.Result> results = GameTestRunner.runAll(host.server().overworld(), "puffsprout", 400);
        assertEquals(List.of("puffsprout:air_compressor_revival", "puffsprout:capture_round_trip",
                "puffsprout:loot_modifiers_loaded"), results.stream().map(r -> r.id().toString()).toList());
        results.forEach(r -> assertTrue(r.passed(), r.toString()));

        // The mod without one of its loot modifier files, as the server's reload listeners would load it.
        String gone = "data/puffsprout/loot_modifiers/bastion_other.json";
        // The class loader hides only the bastion_other file from single and multi-resource
        // lookups, so every other modifier file loads as usual.
        LootModifierManager manager = new LootModifierManager();
        manager.load(new ClassLoader(Host.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                return name.equals(gone) ? null : super.getResource(name);
            }

            @Override
            public Enumeration<URL> getResources(String name) throws java.io.IOException {
                return name.equals(gone) ? Collections.emptyEnumeration() : super.getResources(name);
            }
        });
        // Adds the new manager as the loot modifier reload listener, and the loot_modifiers_loaded
        // test run again must then fail.
        host.server().getServerResources().managers().addListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY, manager);
        // The last result is loot_modifiers_loaded, as the earlier id list shows.
        GameTestRunner.Result loot = GameTestRunner.runAll(host.server().overworld(), "puffsprout", 400).getLast();
        assertFalse(loot.passed());
        assertTrue(loot.message().contains("puffsprout:bastion_other"), loot.message());
    }
}
