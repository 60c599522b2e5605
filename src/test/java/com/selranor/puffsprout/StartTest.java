/*
 * Boots the mod once through TestGame and checks three things: loading registered its content and
 * network payloads; its debug command exists only when the config enables it at server start; and
 * the config file written on first boot round-trips with range correction. Both tests share one
 * booted host and one config file. The first test sets debug_commands back to false before it
 * ends, and the second leaves pet.max_health at its default after the out-of-range write.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.selranor.puffsprout.network.CapturePetPayload;
import com.selranor.puffsprout.network.EquipAbilityPayload;
import com.selranor.puffsprout.network.PetInteractPayload;
import com.selranor.puffsprout.network.PickTraitPayload;
import com.selranor.puffsprout.network.RenamePetPayload;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.network.SpendSkillPointPayload;
import com.selranor.puffsprout.network.WhistleFirePayload;
import com.selranor.puffsprout.register.ModDataComponents;
import com.selranor.puffsprout.register.ModRegistries;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import standin.Host;

class StartTest {

    /**
     * Counts only ids under the mod's namespace, so vanilla entries and other mods' entries never
     * add to the totals asserted below.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Puffsprout.MODID)).count();
    }

    @Test
    void loadingBindsEveryRegisterAndEvent() {
        // The first host() call in a JVM clears target/test-game before booting, so the config
        // file read in these tests is one the mod wrote itself.
        Host host = TestGame.host();
        assertEquals("1.0.0", Puffsprout.modVersion);

        // These totals are pinned: registering or removing one item, sound, entity type, trigger,
        // test function or loot condition changes a count and fails this test.
        assertEquals(6, count(BuiltInRegistries.ITEM));
        assertEquals(19, count(BuiltInRegistries.SOUND_EVENT));
        assertEquals(2, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(18, count(BuiltInRegistries.TRIGGER_TYPES));
        assertEquals(3, count(BuiltInRegistries.TEST_FUNCTION));
        assertEquals(1, count(BuiltInRegistries.LOOT_CONDITION_TYPE));
        assertNotNull(ModRegistries.AIR_COMPRESSOR_BE.get());
        assertNotNull(ModRegistries.AIR_COMPRESSOR_MENU.get());
        assertNotNull(ModDataComponents.LINKED_PET.get());

        // Looks up the attribute set registered for the pet's entity type; its max-health base
        // must equal the value Config held when the attributes were built.
        var attributes = DefaultAttributes.getSupplier(ModRegistries.PUFFSPROUT.get());
        assertNotNull(attributes, "the pet's attribute set");
        assertEquals(Config.maxHealth, attributes.baseValues().get(Attributes.MAX_HEALTH));

        // Each of the eight payload types must be known to NetworkRegistry; the payload id is the
        // failure message, so the missing one is named.
        Stream.of(RenamePetPayload.TYPE, CapturePetPayload.TYPE, SetPetModePayload.TYPE, SpendSkillPointPayload.TYPE,
                PickTraitPayload.TYPE, PetInteractPayload.TYPE, EquipAbilityPayload.TYPE, WhistleFirePayload.TYPE)
                .forEach(type -> assertTrue(NetworkRegistry.isRegistered(type.id()), type.id().toString()));

        // Commands are built from the config when a server starts: none while debug_commands is off.
        TestGame.setConfig("getting_started.debug_commands", false);
        // A server started with the flag off must not have a root command named puffsprout.
        host.startServer();
        assertFalse(host.server().getCommands().getDispatcher().getRoot().getChildren().stream()
                .anyMatch(node -> node.getName().equals("puffsprout")));
        // The flag only takes effect on the next server start, so a second server is started after
        // the change.
        TestGame.setConfig("getting_started.debug_commands", true);
        host.startServer();
        assertTrue(host.server().getCommands().getDispatcher().getRoot().getChildren().stream()
                .anyMatch(node -> node.getName().equals("puffsprout")));
        // Resets the flag so later tests in the same JVM run without the debug command.
        TestGame.setConfig("getting_started.debug_commands", false);
    }

    @Test
    void configFileRoundTripCorrectsOutOfRangeValues() throws Exception {
        TestGame.host();
        // Parses the file the mod wrote on boot; leaves counts every value, so adding or removing
        // a config option changes the expected 199.
        CommentedConfig written = new TomlParser().parse(Files.readString(TestGame.CONFIG));
        assertEquals(199, leaves(written));
        assertNotNull(written.getComment("pet.max_health"));

        // setConfig rewrites the file and reloads it, so Config.maxHealth shows 40.0 at once.
        TestGame.setConfig("pet.max_health", 40.0);
        assertEquals(40.0, Config.maxHealth);
        // Out of its range 1..1024: corrected to the default in the file and in Config.
        TestGame.setConfig("pet.max_health", 5000.0);
        assertEquals(10.0, Config.maxHealth);
        // The correction is written back to the file too, not only held in Config: parsing it
        // again gives 10.0.
        assertEquals(10.0, new TomlParser().parse(Files.readString(TestGame.CONFIG)).<Double>get("pet.max_health"));
    }

    /**
     * Counts a table by its leaves, not as one entry: {pet: {max_health, speed}, x} gives 2 + 1 =
     * 3, and an empty table gives 0.
     */
    private static int leaves(UnmodifiableConfig config) {
        int n = 0;
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            n += entry.getValue() instanceof UnmodifiableConfig child ? leaves(child) : 1;
        }
        return n;
    }
}
