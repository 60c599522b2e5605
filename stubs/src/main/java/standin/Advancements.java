// Host-only machinery (no real counterpart here): what the server's advancement loader and a player's advancement
// progress do for an advancement file's "criteria" ({"<name>": {"trigger": "ns:id", "conditions": {...}}}): each
// criterion's conditions are decoded with its trigger's codec and listen for the player; the advancement is done
// when every criterion was awarded.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class Advancements {
    private record Criterion(CriterionTrigger<?> trigger, String name) {}

    private static final Map<Identifier, List<Criterion>> LOADED = new HashMap<>();

    private Advancements() {}

    /**
     * Loads the advancement for the player. A criterion with an unknown trigger or conditions its codec refuses
     * refuses the whole advancement (the real loader leaves it out): IllegalArgumentException with the reason.
     */
    public static void load(ServerPlayer player, Identifier id, String json) {
        List<Runnable> listen = new ArrayList<>();
        List<Criterion> criteria = new ArrayList<>();
        JsonObject all = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("criteria");
        for (Map.Entry<String, JsonElement> entry : all.entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            Identifier type = Identifier.parse(criterion.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.getValue(type);
            if (trigger == null) {
                throw new IllegalArgumentException(id + ": criterion " + entry.getKey() + ": unknown trigger " + type);
            }
            JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
            listen.add(decode(player, id, entry.getKey(), trigger, conditions));
            criteria.add(new Criterion(trigger, entry.getKey()));
        }
        listen.forEach(Runnable::run);
        LOADED.put(id, criteria);
    }

    private static <T> Runnable decode(ServerPlayer player, Identifier id, String name, CriterionTrigger<T> trigger,
            JsonElement conditions) {
        T instance = trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow(
                e -> new IllegalArgumentException(id + ": criterion " + name + ": " + e));
        return () -> trigger.addPlayerListener(player, new CriterionTrigger.Listener<>(instance, id, name));
    }

    /** True once every criterion of the loaded advancement was awarded to the player. */
    public static boolean isDone(ServerPlayer player, Identifier id) {
        List<Criterion> criteria = LOADED.get(id);
        return criteria != null && criteria.stream().allMatch(c -> ((SimpleCriterionTrigger<?>) c.trigger())
                .getAwarded(player).stream().anyMatch(l -> l.advancement().equals(id) && l.criterion().equals(c.name())));
    }
}
