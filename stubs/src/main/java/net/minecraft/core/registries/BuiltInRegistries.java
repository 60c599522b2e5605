// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the global registries the
// host binds registered content into, each listed in REGISTRY under its key's identifier.
package net.minecraft.core.registries;

import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    public static final MappedRegistry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final MappedRegistry<Block> BLOCK = create(Registries.BLOCK);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = create(Registries.MENU);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final MappedRegistry<CriterionTrigger<?>> TRIGGER_TYPES = create(Registries.TRIGGER_TYPE);
    public static final MappedRegistry<MapCodec<? extends LootItemCondition>> LOOT_CONDITION_TYPE = create(Registries.LOOT_CONDITION_TYPE);
    public static final MappedRegistry<Consumer<GameTestHelper>> TEST_FUNCTION = create(Registries.TEST_FUNCTION);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final MappedRegistry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);

    /**
     * Each registry is created empty when this class loads, and this class runs no bootstrap or
     * freeze step, unlike Minecraft, which fills vanilla entries during bootstrap and then freezes
     * its built-in registries.
     */
    private static <T> MappedRegistry<T> create(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register(key.identifier(), registry);
        return registry;
    }
}
