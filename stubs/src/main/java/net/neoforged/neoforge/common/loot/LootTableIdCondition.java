// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.LootTableIdCondition (type "neoforge:loot_table_id"):
// passes when the loot table being rolled has the given id.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * A malformed id makes Identifier.parse throw inside decoding, where NeoForge's identifier-codec
 * field returns a codec error.
 */
public record LootTableIdCondition(Identifier targetLootTableId) implements LootItemCondition {
    public static final Identifier TYPE = Identifier.fromNamespaceAndPath("neoforge", "loot_table_id");

    public static final MapCodec<LootTableIdCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("loot_table_id").forGetter((LootTableIdCondition c) -> c.targetLootTableId().toString())
    ).apply(i, (String id) -> new LootTableIdCondition(Identifier.parse(id))));

    @Override
    public MapCodec<? extends LootItemCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(LootContext context) {
        return targetLootTableId.equals(context.getQueriedLootTableId());
    }
}
