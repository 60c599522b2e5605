/*
 * Registers three game-test functions under the puffsprout namespace and implements them. They
 * check that capturing an owned pet puts an item in the player's inventory, that an Air Compressor
 * revives a deflated Puffsprout, and that the mod's loot modifiers are loaded. The first two set
 * up state and then poll with succeedWhen, which reruns the check until it stops throwing or the
 * test times out. The third checks once and succeeds at once. The capture test needs a server-side
 * player, which joinMockPlayer builds on an embedded network channel.
 */
package com.selranor.puffsprout.gametest;

import com.mojang.authlib.GameProfile;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModRegistries;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

public final class ModGameTests {

    public static final DeferredRegister<Consumer<GameTestHelper>> TEST_FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "puffsprout");

    static {
        // Each supplier returns a method reference, so the registry entry is the test body itself.
        // The ids come out as puffsprout:capture_round_trip and so on.
        TEST_FUNCTIONS.register("capture_round_trip", () -> ModGameTests::captureRoundTrip);
        TEST_FUNCTIONS.register("air_compressor_revival", () -> ModGameTests::airCompressorRevival);
        TEST_FUNCTIONS.register("loot_modifiers_loaded", () -> ModGameTests::lootModifiersLoaded);
    }

    private ModGameTests() {}

    /** A disposable creative-mode player on an embedded connection; no client needed. */
    private static ServerPlayer joinMockPlayer(GameTestHelper helper, Vec3 pos) {
        // A random UUID on each call keeps every mock player's profile distinct from earlier ones.
        var cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "puffsprout-test-player"), false);
        ServerPlayer player = new ServerPlayer(
                helper.getLevel().getServer(), helper.getLevel(), cookie.gameProfile(), cookie.clientInformation()) {
            // The anonymous subclass fixes the player in creative mode whatever the server default
            // is.
            @Override public GameType gameMode() { return GameType.CREATIVE; }
            @Override public boolean isClientAuthoritative() { return false; }
        };
        // Network endpoint backed by an embedded channel instead of a real socket.
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Building the EmbeddedChannel with the connection as its handler gives the connection a
        // live channel, so placeNewPlayer can send packets without a socket.
        new EmbeddedChannel(connection);
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        // The position is set after joining, so the join logic's own placement does not override
        // it.
        player.setPos(pos);
        return player;
    }

    /**
     * Capturing an owned pet must remove the entity and put a Puffsprout item
     * into the capturing player's inventory.
     */
    private static void captureRoundTrip(GameTestHelper helper) {
        // Positions are relative to the test structure: helper.spawn converts them itself, while
        // joinMockPlayer takes an absolute Vec3, hence absolutePos.
        PuffsproutEntity pet = helper.spawn(ModRegistries.PUFFSPROUT.get(), new BlockPos(2, 1, 2));
        ServerPlayer player = joinMockPlayer(helper, Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 1, 1))));
        // Ownership is set before captureAlive because the test covers capturing an owned pet.
        pet.setOwner(player);
        pet.captureAlive(player);
        helper.succeedWhen(() -> {
            if (!pet.isRemoved()) {
                throw helper.assertionException("Pet was not captured (capture countdown never completed)");
            }
            if (!player.getInventory().hasAnyMatching(stack -> stack.is(Puffsprout.PUFFSPROUT_ITEM.get()))) {
                throw helper.assertionException("Capture completed but no Puffsprout item landed in the capturing player's inventory");
            }
            // The mock player logs out once the test passes, so it does not stay on the server.
            helper.getLevel().getServer().getPlayerList().remove(player);
        });
    }

    /**
     * An Air Compressor seeded with a Deflated Puffsprout must eventually turn
     * it into the live Puffsprout item.
     */
    private static void airCompressorRevival(GameTestHelper helper) {
        BlockPos pos = new BlockPos(2, 1, 2);
        helper.setBlock(pos, ModRegistries.AIR_COMPRESSOR.get());
        AirCompressorBlockEntity compressor = helper.getBlockEntity(pos, AirCompressorBlockEntity.class);
        // The compressor starts out holding the deflated item. A failure reports progress against
        // the maximum to show how far revival got.
        compressor.setItem(new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        helper.succeedWhen(() -> {
            if (!compressor.getItem().is(Puffsprout.PUFFSPROUT_ITEM.get())) {
                throw helper.assertionException(
                        "Air Compressor did not revive the Deflated Puffsprout (progress %s/%s)",
                        compressor.getProgress(), compressor.getMaxProgress());
            }
        });
    }

    /** Loot modifiers the mod ships; each must be present in the loot modifier manager. */
    private static final List<String> EXPECTED_LOOT_MODIFIERS = List.of(
            "village_plains_house", "village_desert_house", "village_savanna_house", "village_snowy_house",
            "village_taiga_house", "jungle_temple", "shipwreck_supply", "buried_treasure",
            "ancient_city", "ancient_city_ice_box", "stronghold_corridor",
            "bastion_treasure", "bastion_other", "trial_chambers_reward");

    private static void lootModifiersLoaded(GameTestHelper helper) {
        // The manager is looked up among the server's current reload listeners by key, and cast
        // because getListener returns a general listener type.
        LootModifierManager manager = (LootModifierManager) helper.getLevel().getServer().getServerResources().managers()
                .getListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY);
        for (String name : EXPECTED_LOOT_MODIFIERS) {
            // Each name is resolved under the mod namespace, so "buried_treasure" is looked up as
            // puffsprout:buried_treasure. The first missing one fails the test with its name.
            if (manager.getModifier(Puffsprout.id(name)) == null) {
                throw helper.assertionException(
                        "Loot modifier puffsprout:%s did not load - its chest injection is dead", name);
            }
        }
        // Reaching this line means all 14 listed modifiers resolved.
        helper.succeed();
    }
}
