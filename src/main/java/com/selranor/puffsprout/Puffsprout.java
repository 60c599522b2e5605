/*
 * Registers the mod's content and hooks it into the game when the mod loads. Items are declared
 * statically in a deferred register. The constructor attaches that register, and the other
 * registries, config, payloads, entity attributes, commands and a login handler, to the mod and
 * game buses. The item lambdas run only when that register fires, so any holder they read (the
 * entity type, the compressor block) is resolved then and not at class load. Two helpers build
 * namespaced ids and item names styled as a base name followed by a gray parenthesised tag.
 */
package com.selranor.puffsprout;

import com.mojang.logging.LogUtils;
import com.selranor.puffsprout.command.ModCommands;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.gametest.ModGameTests;
import com.selranor.puffsprout.item.DeflatedPuffsproutItem;
import com.selranor.puffsprout.item.JournalItem;
import com.selranor.puffsprout.item.PlayBallItem;
import com.selranor.puffsprout.item.WhistleItem;
import com.selranor.puffsprout.loot.ModLootConditions;
import com.selranor.puffsprout.network.ModNetwork;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModDataComponents;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.TypedEntityData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/** Puffsprout mod entry point. */
@Mod(Puffsprout.MODID)
public class Puffsprout {

    /**
     * Defaults to "1.0.0" until the constructor replaces it with the version from the mod's
     * metadata, so a read before construction sees the default.
     */
    public static String modVersion = "1.0.0";

    public static final String MODID = "puffsprout";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Item registry for the mod. */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    /** Spawn egg. Entity type comes from {@link ModRegistries#PUFFSPROUT}. */
    public static final DeferredHolder<Item, SpawnEggItem> PUFFSPROUT_ITEM =
            ITEMS.registerItem("puffsprout", p -> new SpawnEggItem(
                    p.stacksTo(1).component(DataComponents.ENTITY_DATA,
                            TypedEntityData.of(ModRegistries.PUFFSPROUT.get(), new CompoundTag()))));

    /**
     * The spawn egg, deflated pet, whistle and journal cap stacks at 1, the play ball at 16, and
     * the compressor item keeps the default size.
     */
    public static final DeferredHolder<Item, DeflatedPuffsproutItem> DEFLATED_PUFFSPROUT =
            ITEMS.registerItem("deflated_puffsprout", p -> new DeflatedPuffsproutItem(p.stacksTo(1)));

    public static final DeferredHolder<Item, PlayBallItem> PLAY_BALL =
            ITEMS.registerItem("play_ball", p -> new PlayBallItem(p.stacksTo(16)));

    public static final DeferredHolder<Item, WhistleItem> WHISTLE =
            ITEMS.registerItem("whistle", p -> new WhistleItem(p.stacksTo(1)));

    public static final DeferredHolder<Item, JournalItem> JOURNAL =
            ITEMS.registerItem("journal", p -> new JournalItem(p.stacksTo(1)));

    /**
     * Passes the properties through unchanged and reads the compressor block's holder when the
     * item is built.
     */
    public static final DeferredHolder<Item, BlockItem> AIR_COMPRESSOR_ITEM =
            ITEMS.registerItem("air_compressor", p -> new BlockItem(ModRegistries.AIR_COMPRESSOR.get(), p));

    /** Resource id in the {@code puffsprout} namespace. */
    public static Identifier id(String path) {
        // For example, id("journal") gives puffsprout:journal.
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    /**
     * An item name shown as {@code Base (Tag)}: the base name non-italic, the
     * parenthesised tag in non-italic gray.
     */
    public static Component taggedItemName(String baseNameTranslationKey, String petName) {
        // The pet name is wrapped as a literal, so it is shown exactly as typed and never
        // translated.
        return taggedItemName(baseNameTranslationKey, Component.literal(petName));
    }

    /** Same as {@link #taggedItemName(String, String)}, but with the tag given as a component. */
    public static Component taggedItemName(String baseNameTranslationKey, Component tag) {
        // Each part of the name has italic forced off, so the styling does not depend on the style
        // inherited from where the name is shown.
        UnaryOperator<Style> gray =
                s -> s.withColor(ChatFormatting.GRAY).withItalic(false);

        // The template receives two arguments, the styled base name and the gray "(tag)" group.
        // The tag is copied before styling so the caller's component is left unchanged. If the
        // template places them side by side, a whistle tagged "Bloop" reads as "Whistle (Bloop)".
        return Component.translatable("item.puffsprout.tagged_name",
                Component.translatable(baseNameTranslationKey).withStyle(s -> s.withItalic(false)),
                Component.literal("(").withStyle(gray)
                        .append(tag.copy().withStyle(gray))
                        .append(Component.literal(")").withStyle(gray)));
    }

    public Puffsprout(IEventBus modEventBus, ModContainer modContainer) {
        // Overwrites the "1.0.0" default before any other setup step runs.
        modVersion = modContainer.getModInfo().getVersion().toString();

        // Registers the common config spec; the Config class is then registered for its static
        // event handlers.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.register(Config.class);

        // Items, data components, sounds.
        ITEMS.register(modEventBus);
        // Data components and sound events are registered alongside the items on the same mod bus.
        ModDataComponents.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // Remaining registries (entities, blocks, menus, ...).
        ModRegistries.register(modEventBus);

        // Advancement triggers and custom loot predicates.
        ModCriteriaTriggers.register(modEventBus);
        // Custom loot conditions are registered with the advancement triggers so loot tables can
        // refer to them.
        ModLootConditions.register(modEventBus);

        // Game test functions are added through their own deferred register.
        ModGameTests.TEST_FUNCTIONS.register(modEventBus);

        // Network payload types are declared here, on the mod bus, before any packet can be sent.
        modEventBus.addListener(ModNetwork::onRegisterPayloads);
        // The pet's attributes must be supplied through this event, or the entity type has no
        // attribute map when it spawns.
        modEventBus.addListener(this::registerAttributes);

        // Commands are registered on the game bus when the dispatcher is built.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                ModCommands.register(event.getDispatcher()));
        // Handles logins on the game bus, not the mod bus, because player events are posted there.
        NeoForge.EVENT_BUS.addListener(this::giveFirstJoinGift);
    }

    // A Deflated Puffsprout on a player's first login; the flag in the player's persistent data,
    // saved with the player, keeps it to once per player.
    private void giveFirstJoinGift(PlayerEvent.PlayerLoggedInEvent event) {
        // The persistent data is saved with the player, so the flag survives relogs and restarts.
        CompoundTag data = event.getEntity().getPersistentData();
        // While the gift is disabled in config the flag is never written, so enabling it later
        // still gives the gift to existing players on their next login.
        if (Config.firstJoinGiftEnabled && !data.getBooleanOr(MODID + ":first_join_gift", false)) {
            // The flag is set before the add, so the player is marked as gifted whether or not the
            // inventory had room.
            data.putBoolean(MODID + ":first_join_gift", true);
            event.getEntity().getInventory().add(new ItemStack(DEFLATED_PUFFSPROUT.get()));
        }
    }

    // ===== Attributes =====

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Builds the attribute supplier from the entity's builder and binds it to the pet's entity
        // type.
        event.put(ModRegistries.PUFFSPROUT.get(), PuffsproutEntity.createAttributes().build());
    }
}
