/*
 * Registers the mod's two entity types, a pet-sized creature and a small misc-category ball,
 * together with the Air Compressor's block, block-entity type and menu type, each through a
 * deferred register under the "puffsprout" namespace. Holders only resolve once the matching
 * registry event has fired, so nothing here may be read with get() during class loading. The
 * block-entity supplier calls AIR_COMPRESSOR.get(), which works because blocks are registered
 * before block-entity types. The menu factory receives the extra buffer sent when the screen
 * opens. register must be called once with the mod event bus during mod construction.
 */
package com.selranor.puffsprout.register;

import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.block.AirCompressorBlock;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.entity.PlayBallEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.screen.AirCompressorMenu;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity-type, block, block-entity and menu registration.
 *
 * <p>The Air Compressor block, block entity and menu are grouped in their own
 * section below; the block-entity type's valid-block set is built from
 * {@link #AIR_COMPRESSOR} lazily inside its supplier.
 */
public final class ModRegistries {

    /**
     * Not meant to be instantiated; every member is a static holder or the static wiring method.
     */
    private ModRegistries() {}

    /* =====================================================================
     * Entity types
     * ===================================================================== */

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "puffsprout");

    /** The puffsprout pet — see {@link PuffsproutEntity}. */
    public static final DeferredHolder<EntityType<?>, EntityType<PuffsproutEntity>> PUFFSPROUT =
            ENTITY_TYPES.register("puffsprout", () -> EntityType.Builder
                    .of(PuffsproutEntity::new, MobCategory.CREATURE)
                    .sized(0.6f, 0.6f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Puffsprout.id("puffsprout"))));

    /** Play ball — see {@link PlayBallEntity}. */
    public static final DeferredHolder<EntityType<?>, EntityType<PlayBallEntity>> PLAY_BALL_ENTITY =
            ENTITY_TYPES.register("play_ball", () -> EntityType.Builder
                    .<PlayBallEntity>of(PlayBallEntity::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Puffsprout.id("play_ball"))));

    /* =====================================================================
     * Blocks + block entities + menus (Air Compressor)
     * ===================================================================== */

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("puffsprout");

    /**
     * Holds AIR_COMPRESSOR_BE, whose supplier runs only when this registry fills, by which point
     * the block holder it reads is already bound.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "puffsprout");

    /**
     * Built from the registry key rather than the registry object; both forms address the same
     * menu registry, and the holder type stays MenuType.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "puffsprout");

    /** The Air Compressor block; {@link #AIR_COMPRESSOR_BE} lists it as its valid block. */
    public static final DeferredBlock<AirCompressorBlock> AIR_COMPRESSOR =
            BLOCKS.registerBlock("air_compressor", AirCompressorBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .strength(3.5f)
                            .sound(SoundType.METAL)
                            .requiresCorrectToolForDrops());

    /** The block-entity type backing every placed {@link #AIR_COMPRESSOR}. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirCompressorBlockEntity>> AIR_COMPRESSOR_BE =
            BLOCK_ENTITY_TYPES.register("air_compressor",
                    () -> new BlockEntityType<>(AirCompressorBlockEntity::new,
                            Set.of(AIR_COMPRESSOR.get())));

    /** The menu type opened from a placed {@linkplain #AIR_COMPRESSOR compressor}. */
    public static final DeferredHolder<MenuType<?>, MenuType<AirCompressorMenu>> AIR_COMPRESSOR_MENU =
            MENUS.register("air_compressor",
                    () -> new MenuType<>((IContainerFactory<AirCompressorMenu>) (id, inv, buf) -> new AirCompressorMenu(id, inv, buf),
                            FeatureFlags.VANILLA_SET));

    /* =====================================================================
     * Wiring — attaches every DeferredRegister to the mod event bus.
     * ===================================================================== */

    public static void register(IEventBus modBus) {
        // Each call only subscribes its register to the mod bus, and entries are created later
        // when that registry's event fires. A register left out of this method never binds its
        // holders, so any new DeferredRegister added above needs its own line here.
        ENTITY_TYPES.register(modBus);
        BLOCKS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        MENUS.register(modBus);
    }
}
