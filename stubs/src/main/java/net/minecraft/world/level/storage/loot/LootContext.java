// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext: what a loot roll knows (its random
// source and, as NeoForge adds, the id of the loot table being rolled).
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.Nullable;

public class LootContext {
    private final RandomSource random;
    private final @Nullable Identifier queriedLootTableId;

    public LootContext(RandomSource random, @Nullable Identifier queriedLootTableId) {
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public RandomSource getRandom() {
        return random;
    }

    public @Nullable Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }
}
