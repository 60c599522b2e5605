// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the serializer kinds in use.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;

public final class EntityDataSerializers {
    /**
     * Each serializer here only names the type of its value and writes or reads nothing, unlike
     * Minecraft's, which carry a codec for the network.
     */
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.simple();
    public static final EntityDataSerializer<Optional<EntityReference<LivingEntity>>> OPTIONAL_LIVING_ENTITY_REFERENCE =
            EntityDataSerializer.simple();

    private EntityDataSerializers() {
    }
}
