// Stand-in for Minecraft's net.minecraft.world.item.component.TypedEntityData: an entity type plus the saved data to
// apply to the entity it spawns (a spawn egg's or a captured pet's).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;

public final class TypedEntityData<IdType> {
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) {
        return new TypedEntityData<>(type, tag.copy());
    }

    /** Saved as {id, data}; the id codec comes from the registry of the id type. */
    public static <IdType> Codec<TypedEntityData<IdType>> codec(Codec<IdType> idCodec) {
        return RecordCodecBuilder.create(i -> i.group(
                idCodec.fieldOf("id").forGetter(TypedEntityData::type),
                CompoundTag.CODEC.fieldOf("data").forGetter(TypedEntityData::copyTagWithoutId)
        ).apply(i, TypedEntityData::new));
    }

    public IdType type() {
        return type;
    }

    public CompoundTag copyTagWithoutId() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypedEntityData<?> other && type.equals(other.type) && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + tag.hashCode();
    }
}
