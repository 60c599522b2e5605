// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    // Last id handed out per class; a subclass continues after its nearest registered superclass,
    // so ids never clash along a class hierarchy.
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object[] values;
    private final EntityDataSerializer<?>[] serializers;

    private SynchedEntityData(Object[] values, EntityDataSerializer<?>[] serializers) {
        this.values = values;
        this.serializers = serializers;
    }

    /**
     * Minecraft throws once an id would pass 254; this stub hands out ids with no upper limit.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values[checkDefined(accessor)];
    }

    /**
     * This stub only stores the value, while Minecraft's set, when the value changes, also marks
     * it dirty for syncing and calls the entity's onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        values[checkDefined(accessor)] = value;
    }

    private int checkDefined(EntityDataAccessor<?> accessor) {
        int id = accessor.id();
        if (id < 0 || id >= serializers.length || serializers[id] == null) {
            throw new IllegalArgumentException("Synched data id " + id + " was not defined for this entity");
        }
        return id;
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (serializers.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + accessor.id());
            }
            values.put(accessor.id(), value);
            serializers.put(accessor.id(), accessor.serializer());
            return this;
        }

        public SynchedEntityData build() {
            int size = serializers.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] valueArray = new Object[size];
            EntityDataSerializer<?>[] serializerArray = new EntityDataSerializer<?>[size];
            for (Map.Entry<Integer, EntityDataSerializer<?>> e : serializers.entrySet()) {
                valueArray[e.getKey()] = values.get(e.getKey());
                serializerArray[e.getKey()] = e.getValue();
            }
            return new SynchedEntityData(valueArray, serializerArray);
        }
    }
}
