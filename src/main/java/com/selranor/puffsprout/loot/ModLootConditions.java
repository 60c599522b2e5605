/*
 * Registers the config_chance loot condition type under the puffsprout namespace, backed by
 * ConfigLootCondition's codec, so loot JSON can name puffsprout:config_chance with a key field.
 * The entry exists only after register has been called with the mod event bus.
 */
package com.selranor.puffsprout.loot;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Loot-condition registry. The config key travels in the JSON. */
public final class ModLootConditions {

    private static final DeferredRegister<MapCodec<? extends LootItemCondition>> TYPES =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "puffsprout");

    public static final DeferredHolder<MapCodec<? extends LootItemCondition>, MapCodec<ConfigLootCondition>> CONFIG_CHANCE =
            TYPES.register("config_chance", () -> ConfigLootCondition.CODEC);

    private ModLootConditions() {}

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }
}
