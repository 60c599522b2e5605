// Stand-in for Minecraft's net.minecraft.world.entity.EntityReference: refers to an entity by UUID and resolves it
// in a level, so an owner survives saving and reloading before the owner itself is loaded.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }

    /** Looks the UUID up among the level's entities and players; null when absent or not a living entity. */
    public static @Nullable LivingEntity getLivingEntity(@Nullable EntityReference<LivingEntity> reference, Level level) {
        if (reference == null) {
            return null;
        }
        Entity entity = level.getEntity(reference.uuid);
        if (entity == null) {
            entity = level.getPlayerByUUID(reference.uuid);
        }
        return entity instanceof LivingEntity living && !living.isRemoved() ? living : null;
    }

    /** Saves the UUID as MC's four-int array; nothing is written for a null reference. */
    public static void store(@Nullable EntityReference<?> reference, ValueOutput output, String key) {
        if (reference != null) {
            output.putIntArray(key, uuidToInts(reference.uuid));
        }
    }

    /** Reads a stored reference; older saves kept the UUID as a string, which is converted. */
    public static <T extends Entity> @Nullable EntityReference<T> readWithOldOwnerConversion(ValueInput input, String key,
                                                                                             Level level) {
        Optional<int[]> ints = input.getIntArray(key);
        if (ints.isPresent() && ints.get().length == 4) {
            return new EntityReference<>(uuidFromInts(ints.get()));
        }
        Optional<String> text = input.getString(key);
        if (text.isPresent()) {
            try {
                return new EntityReference<>(UUID.fromString(text.get()));
            } catch (IllegalArgumentException notAUuid) {
                return null;
            }
        }
        return null;
    }

    static int[] uuidToInts(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    static UUID uuidFromInts(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityReference<?> other && uuid.equals(other.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "EntityReference[" + uuid + "]";
    }
}
