package com.selranor.puffsprout.register;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom item data components.
 */
public final class ModDataComponents {

    /**
     * Holds only static registry fields and is never instantiated.
     */
    private ModDataComponents() {}

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents("puffsprout");

    /**
     * The pet a journal is linked to. Saved with the item, and synced because the client reads it
     * to open the journal screen.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> LINKED_PET =
            DATA_COMPONENTS.registerComponentType("linked_pet",
                    builder -> builder.persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC));

    public static void register(IEventBus modBus) {
        DATA_COMPONENTS.register(modBus);
    }
}
