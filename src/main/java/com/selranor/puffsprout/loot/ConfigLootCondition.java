package com.selranor.puffsprout.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.selranor.puffsprout.Config;

import java.util.Map;
import java.util.function.DoubleSupplier;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Passes when a random roll is below the config chance named by {@code key}:
 * {@code "common"} uses {@code Config.lootCommonChance} and {@code "dangerous"}
 * uses {@code Config.lootDangerousChance}. Unknown keys never pass.
 */
public record ConfigLootCondition(String key) implements LootItemCondition {

    /**
     * The suppliers read the config at test time, so changed chances apply without rebuilding the
     * condition.
     */
    private static final Map<String, DoubleSupplier> CHANCES = Map.of(
            "common", () -> Config.lootCommonChance,
            "dangerous", () -> Config.lootDangerousChance);

    /**
     * The JSON needs a string "key" field. It isn't checked against CHANCES when decoded.
     */
    public static final MapCodec<ConfigLootCondition> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.STRING.fieldOf("key").forGetter(ConfigLootCondition::key)
    ).apply(inst, ConfigLootCondition::new));

    @Override
    public MapCodec<? extends LootItemCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(LootContext context) {
        DoubleSupplier chance = CHANCES.get(key);
        // nextDouble is in [0, 1): a chance of 0 never passes and 1.0 always does. An unknown key
        // fails every roll.
        return chance != null && context.getRandom().nextDouble() < chance.getAsDouble();
    }
}
