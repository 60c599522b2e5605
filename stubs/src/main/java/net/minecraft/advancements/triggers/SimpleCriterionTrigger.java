// Stand-in for Minecraft's net.minecraft.advancements.triggers.SimpleCriterionTrigger: keeps each player's
// listeners; trigger(player, test) awards every listener of that player whose conditions pass the test and whose
// optional "player" predicate matches. Awarded criteria are recorded per player and stop listening.
package net.minecraft.advancements.triggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<UUID, Set<Listener<T>>> listeners = new HashMap<>();
    private final Map<UUID, List<Listener<T>>> awarded = new HashMap<>();

    @Override
    public void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        listeners.computeIfAbsent(player.getUUID(), id -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public void removePlayerListeners(ServerPlayer player) {
        listeners.remove(player.getUUID());
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        Set<Listener<T>> playerListeners = listeners.get(player.getUUID());
        if (playerListeners == null) {
            return;
        }
        List<Listener<T>> hits = new ArrayList<>();
        for (Listener<T> listener : playerListeners) {
            boolean playerMatches = listener.trigger().player().map(p -> p.matches(player)).orElse(true);
            if (playerMatches && test.test(listener.trigger())) {
                hits.add(listener);
            }
        }
        hits.forEach(playerListeners::remove);
        awarded.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).addAll(hits);
    }

    // The criteria this trigger has awarded to the player, in award order.
    public List<Listener<T>> getAwarded(ServerPlayer player) {
        return List.copyOf(awarded.getOrDefault(player.getUUID(), List.of()));
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
