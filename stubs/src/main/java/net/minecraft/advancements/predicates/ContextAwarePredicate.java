// Stand-in for Minecraft's net.minecraft.advancements.predicates.ContextAwarePredicate: the "player" condition of a
// criterion, checked against the player the trigger fired for.
package net.minecraft.advancements.predicates;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.world.entity.Entity;

public class ContextAwarePredicate {
    private final EntityPredicate entity;

    public ContextAwarePredicate(EntityPredicate entity) {
        this.entity = entity;
    }

    public EntityPredicate entity() {
        return entity;
    }

    public boolean matches(Entity target) {
        return entity.matches(target);
    }
}
