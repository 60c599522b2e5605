// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the vanilla item components the
// mod uses, registered under their vanilla ids.
package net.minecraft.core.component;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;

public final class DataComponents {
    private DataComponents() {}

    /**
     * None of these types gets a stream codec in this stub, whereas in Minecraft these item
     * components are also network-synchronized.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            b -> b.persistent(CustomData.CODEC));
    /**
     * Codec.INT here accepts any int, while Minecraft's codecs for stack size, max damage and
     * damage reject values outside their ranges.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", b -> b.persistent(Codec.INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", b -> b.persistent(Codec.INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b.persistent(Codec.INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            b -> b.persistent(ComponentSerialization.CODEC));
    public static final DataComponentType<Rarity> RARITY = register("rarity", b -> b.persistent(enumByName(Rarity.values())));
    // Not saved by the stand-in: food only comes from an item's default components.
    public static final DataComponentType<FoodProperties> FOOD = register("food", b -> b);
    public static final DataComponentType<TypedEntityData<EntityType<?>>> ENTITY_DATA = register("entity_data",
            b -> b.persistent(TypedEntityData.codec(BuiltInRegistries.ENTITY_TYPE.byNameCodec())));

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }

    // Enum saved by its lower-case constant name.
    private static <E extends Enum<E>> Codec<E> enumByName(E[] values) {
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(values)
                        .filter(e -> e.name().toLowerCase(Locale.ROOT).equals(name)).findFirst()
                        .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown value " + name)),
                e -> e.name().toLowerCase(Locale.ROOT));
    }
}
