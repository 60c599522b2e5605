// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.LootModifierManager: the server reload listener that
// loads the global loot modifiers named in data/neoforge/loot_modifiers/global_loot_modifiers.json
// ({"replace": false, "entries": ["ns:path", ...]}) from data/<ns>/loot_modifiers/<path>.json.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads modifiers from the class path through the given ClassLoader, whereas NeoForge's manager is
 * a reload listener that reads the server's resources. The add-table type is the only modifier
 * type it decodes here, and any other type is logged and left out; NeoForge decodes every
 * registered modifier codec.
 */
public class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootModifierManager");
    private static final String MODIFIER_LIST = "data/neoforge/loot_modifiers/global_loot_modifiers.json";

    private Map<Identifier, IGlobalLootModifier> modifiers = Map.of();

    public @Nullable IGlobalLootModifier getModifier(Identifier id) {
        return modifiers.get(id);
    }

    // In list order, the order in which they apply.
    public Collection<IGlobalLootModifier> getAllLootMods() {
        return modifiers.values();
    }

    /**
     * Stand-in for the reload: reads every modifier list on the class path and loads the listed modifiers. A
     * modifier that is missing or fails to decode is logged and left out, as a real reload does.
     */
    public void load(ClassLoader loader) {
        Set<Identifier> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(MODIFIER_LIST))) {
                JsonObject list;
                try (InputStream in = url.openStream()) {
                    list = readJson(in).getAsJsonObject();
                }
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    ids.clear();
                }
                for (JsonElement id : list.getAsJsonArray("entries")) {
                    ids.add(Identifier.parse(id.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<Identifier, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (Identifier id : ids) {
            try {
                JsonObject json = readResource(loader, "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
                loaded.put(id, decodeModifier(loader, json));
            } catch (RuntimeException e) {
                LOGGER.warn("Could not load loot modifier {}: {}", id, e.getMessage());
            }
        }
        modifiers = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded {} global loot modifiers", modifiers.size());
    }

    private static IGlobalLootModifier decodeModifier(ClassLoader loader, JsonObject json) {
        Identifier type = Identifier.parse(json.get("type").getAsString());
        if (!type.equals(AddTableLootModifier.TYPE)) {
            throw new JsonParseException("Unknown loot modifier type " + type);
        }
        List<LootItemCondition> conditions = new ArrayList<>();
        if (json.has("conditions")) {
            for (JsonElement condition : json.getAsJsonArray("conditions")) {
                conditions.add(decodeCondition(condition.getAsJsonObject()));
            }
        }
        Identifier table = Identifier.parse(json.get("table").getAsString());
        // The table's JSON is read here at load time, so a missing table file drops the modifier;
        // NeoForge's add-table modifier looks up its table only when it applies.
        JsonObject tableJson = readResource(loader, "data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json");
        return new AddTableLootModifier(conditions, table, AddTableLootModifier.parsePools(tableJson));
    }

    // The "condition" field names the type; NeoForge's own loot_table_id is known here, the rest come from the
    // loot condition type registry (where mods register theirs).
    static LootItemCondition decodeCondition(JsonObject json) {
        Identifier type = Identifier.parse(json.get("condition").getAsString());
        MapCodec<? extends LootItemCondition> codec = type.equals(LootTableIdCondition.TYPE)
                ? LootTableIdCondition.CODEC
                : BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(type);
        if (codec == null) {
            throw new JsonParseException("Unknown loot condition type " + type);
        }
        return codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    private static JsonObject readResource(ClassLoader loader, String path) {
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                throw new JsonParseException("Missing " + path);
            }
            return readJson(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement readJson(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
