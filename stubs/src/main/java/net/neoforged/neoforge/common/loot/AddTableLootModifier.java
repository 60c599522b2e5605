// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.AddTableLootModifier (type "neoforge:add_table"):
// when all its conditions pass, rolls another loot table and adds its items. The table is read from
// data/<ns>/loot_table/<path>.json in the vanilla shape, limited to what the stand-in rolls: pools with an integer
// "rolls" and "minecraft:item" entries with "name" and an optional "weight" (one item per roll).
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class AddTableLootModifier implements IGlobalLootModifier {
    public static final Identifier TYPE = Identifier.fromNamespaceAndPath("neoforge", "add_table");

    record Entry(Identifier item, int weight) {}

    record Pool(int rolls, List<Entry> entries) {}

    private final List<LootItemCondition> conditions;
    private final Identifier table;
    private final List<Pool> pools;

    AddTableLootModifier(List<LootItemCondition> conditions, Identifier table, List<Pool> pools) {
        this.conditions = List.copyOf(conditions);
        this.table = table;
        this.pools = List.copyOf(pools);
    }

    public Identifier table() {
        return table;
    }

    public List<LootItemCondition> conditions() {
        return conditions;
    }

    @Override
    public List<ItemStack> apply(List<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return generatedLoot;
            }
        }
        // Unlike NeoForge, which rolls the named table through vanilla's loot code, this stub
        // picks one plain stack per roll by weight and applies no entry or pool conditions,
        // functions or bonus rolls.
        for (Pool pool : pools) {
            int totalWeight = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls() && totalWeight > 0; roll++) {
                int pick = context.getRandom().nextInt(totalWeight);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        Item item = BuiltInRegistries.ITEM.getValue(entry.item());
                        if (item == null) {
                            throw new IllegalStateException("Loot table " + table + " names unknown item " + entry.item());
                        }
                        generatedLoot.add(new ItemStack(item));
                        break;
                    }
                }
            }
        }
        return generatedLoot;
    }

    // Reads the pools of a vanilla-shaped loot table.
    static List<Pool> parsePools(JsonObject tableJson) {
        List<Pool> pools = new ArrayList<>();
        if (!tableJson.has("pools")) {
            return pools;
        }
        for (JsonElement poolElement : tableJson.getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                String type = entry.get("type").getAsString();
                // This stub rejects tag, alternatives and the other entry types that vanilla
                // accepts.
                if (!Identifier.parse(type).equals(Identifier.withDefaultNamespace("item"))) {
                    throw new JsonParseException("Unsupported loot entry type " + type);
                }
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                entries.add(new Entry(Identifier.parse(entry.get("name").getAsString()), weight));
            }
            // A number-provider object for rolls is valid in vanilla but fails here.
            pools.add(new Pool(pool.get("rolls").getAsInt(), entries));
        }
        return pools;
    }
}
