/*
 * Keeps static state shared by every caller, keyed by ball id: an ordered list of pet ids per ball
 * and a set of balls whose order has already been sorted. Pets join at the tail, prune drops those
 * failing a test, and the first seeding sorts by distance. advanceTurn moves the head to the tail,
 * so the head is always the current thrower. forget and clearAll wipe both collections so a later
 * rotation starts fresh.
 */
package com.selranor.puffsprout.entity.goal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import org.jspecify.annotations.Nullable;

/**
 * Tracks, per toy ball, the turn order of pets taking part in a throw rotation.
 * The first pet in a ball's order is the current thrower.
 */
public final class ToyThrowRotation {

    /**
     * Pet ids per ball in turn order; index 0 throws now and index 1 throws next.
     */
    private static final Map<UUID, LinkedList<UUID>> ROTATIONS = new HashMap<>();

    /**
     * Balls already sorted once; forget and clearAll remove them so they can be sorted again.
     */
    private static final Set<UUID> STARTED = new HashSet<>();

    private ToyThrowRotation() {
    }

    static void join(UUID ballId, UUID petId) {
        LinkedList<UUID> order = ROTATIONS.computeIfAbsent(ballId, id -> new LinkedList<>());
        // A repeated join is ignored, so the pet keeps its place in the order.
        if (!order.contains(petId)) {
            order.add(petId);
        }
    }

    static void prune(UUID ballId, Predicate<UUID> stillEligible) {
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        if (order != null) {
            order.removeIf(id -> !stillEligible.test(id));
        }
    }

    static void seedOrderByDistanceOnce(UUID ballId, ToDoubleFunction<UUID> distanceSqFn) {
        // Set.add returns false if the ball is already present, so only the first call sorts. The
        // ball is marked even when it has no order yet, so pets that join later stay unsorted.
        if (!STARTED.add(ballId)) {
            return;
        }
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        if (order != null) {
            // Ascending by squared distance, so the nearest pet throws first.
            order.sort(Comparator.comparingDouble(distanceSqFn));
        }
    }

    static @Nullable UUID currentThrower(UUID ballId) {
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        return order == null || order.isEmpty() ? null : order.getFirst();
    }

    static @Nullable UUID nextThrower(UUID ballId) {
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        return order == null || order.size() < 2 ? null : order.get(1);
    }

    static void advanceTurn(UUID ballId) {
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        if (order != null && order.size() > 1) {
            // Rotation example: [A, B, C] becomes [B, C, A]; a single pet stays put.
            order.addLast(order.removeFirst());
        }
    }

    static void leave(UUID ballId, UUID petId) {
        LinkedList<UUID> order = ROTATIONS.get(ballId);
        if (order == null) {
            return;
        }
        order.remove(petId);
        // Emptying the order also forgets the ball, which lets the next rotation on this ball be
        // reseeded.
        if (order.isEmpty()) {
            forget(ballId);
        }
    }

    public static void forget(UUID ballId) {
        ROTATIONS.remove(ballId);
        STARTED.remove(ballId);
    }

    static void clearAll() {
        ROTATIONS.clear();
        STARTED.clear();
    }
}
