package com.selranor.puffsprout.advancement;

import com.mojang.serialization.Codec;

import net.minecraft.advancements.triggers.SimpleCriterionTrigger;

/** Base class for the pet criterion triggers; holds the codec of the trigger instance. */
abstract class PetTrigger<T extends SimpleCriterionTrigger.SimpleInstance> extends SimpleCriterionTrigger<T> {

    private final Codec<T> codec;

    protected PetTrigger(Codec<T> codec) {
        this.codec = codec;
    }

    /**
     * Final, so every pet trigger decodes criteria with the codec given to the constructor.
     */
    @Override
    public final Codec<T> codec() {
        return codec;
    }
}
