// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: the properties an owner (a Block)
// declares, and the fresh state built from them.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(properties);
        // MC builds every combination; one state holding each property's first value is enough,
        // because setValue derives the others on demand.
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().getFirst());
        }
        this.any = factory.apply(owner, values);
    }

    public O getOwner() {
        return owner;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public S any() {
        return any;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                // Minecraft's builder rejects a second property with the same name and any
                // property with fewer than two values. This stub only rejects the same object
                // added twice.
                if (properties.contains(property)) {
                    throw new IllegalArgumentException("Duplicate property " + property.getName());
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
