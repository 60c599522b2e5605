// Stand-in for Minecraft's net.minecraft.world.level.block.ColorCollection: one value for each DyeColor.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.world.item.DyeColor;

public final class ColorCollection<T> {
    public static final ColorCollection<DyeColor> VALUES = new ColorCollection<>(Function.identity());

    private final Map<DyeColor, T> values = new EnumMap<>(DyeColor.class);

    public ColorCollection(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.values()) {
            values.put(color, factory.apply(color));
        }
    }

    public T get(DyeColor color) {
        return values.get(color);
    }

    /** Pairs the two collections colour by colour. */
    public static <A, B> void zipApply(ColorCollection<A> first, ColorCollection<B> second, BiConsumer<A, B> consumer) {
        for (DyeColor color : DyeColor.values()) {
            consumer.accept(first.get(color), second.get(color));
        }
    }
}
