// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization: the Component codec, in
// MC's JSON text shape: a plain string, or {"text"|"translate","with", style keys, "extra"}.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    private static final String[] FORMAT_KEYS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(c -> Pair.of(c, ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(write(ops, input));
        }
    };

    private static <T> T write(DynamicOps<T> ops, Component component) {
        Style style = component.getStyle();
        if (component.getContents() instanceof PlainTextContents text && style.isEmpty() && component.getSiblings().isEmpty()) {
            return ops.createString(text.text());
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (component.getContents() instanceof TranslatableContents t) {
            map.put("translate", ops.createString(t.getKey()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.getArgs()) {
                    args.add(arg instanceof Component c ? write(ops, c)
                            : arg instanceof Number n ? ops.createNumeric(n)
                            : arg instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(arg)));
                }
                map.put("with", ops.createList(args.stream()));
            }
        } else {
            map.put("text", ops.createString(component.getContents().resolve()));
        }
        if (style.getColor() != null) {
            // Colours are always written as #RRGGBB, so a named colour such as red that was read
            // in comes back out as hex; Minecraft's codec writes a named colour by its name.
            map.put("color", ops.createString(String.format("#%06X", style.getColor())));
        }
        Boolean[] formats = style.formats();
        for (int i = 0; i < FORMAT_KEYS.length; i++) {
            // Only formats that are set (true or explicitly false) are written.
            if (formats[i] != null) {
                map.put(FORMAT_KEYS[i], ops.createBoolean(formats[i]));
            }
        }
        if (!component.getSiblings().isEmpty()) {
            map.put("extra", ops.createList(component.getSiblings().stream().map(s -> write(ops, s))));
        }
        return ops.createMap(map);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        if (plain.isSuccess()) {
            return DataResult.success(Component.literal(plain.getOrThrow()));
        }
        // Only a plain string or a map is read here; Minecraft also accepts a list, taking its
        // first element as the component and appending the rest as siblings.
        return ops.getMap(input).flatMap(map -> {
            MutableComponent component;
            if (map.containsKey("translate")) {
                DataResult<String> key = ops.getStringValue(map.get("translate"));
                if (key.isError()) {
                    return DataResult.error(() -> "Bad translate key: " + map.get("translate"));
                }
                List<Object> args = new ArrayList<>();
                if (map.containsKey("with")) {
                    for (T arg : ops.getStream(map.get("with")).result().map(s -> s.toList()).orElse(List.of())) {
                        DataResult<Object> value = readArg(ops, arg);
                        if (value.isError()) {
                            return DataResult.error(() -> "Bad translation argument: " + arg);
                        }
                        args.add(value.getOrThrow());
                    }
                }
                component = Component.translatable(key.getOrThrow(), args.toArray());
            } else if (map.containsKey("text")) {
                DataResult<String> text = ops.getStringValue(map.get("text"));
                if (text.isError()) {
                    return DataResult.error(() -> "Bad text: " + map.get("text"));
                }
                component = Component.literal(text.getOrThrow());
            } else {
                // Only text and translate contents are known, so other content keys that Minecraft
                // reads, such as keybind, score, selector or nbt, end up in this error.
                return DataResult.error(() -> "Not a text component: " + input);
            }
            Style style = Style.EMPTY;
            if (map.containsKey("color")) {
                String color = ops.getStringValue(map.get("color")).result().orElse("");
                ChatFormatting named = ChatFormatting.getByName(color);
                if (named != null && named.isColor()) {
                    style = style.withColor(named);
                } else if (color.matches("#[0-9a-fA-F]{6}")) {
                    style = style.withColor(Integer.parseInt(color.substring(1), 16));
                } else {
                    return DataResult.error(() -> "Bad colour: " + color);
                }
            }
            Boolean[] formats = style.formats();
            for (int i = 0; i < FORMAT_KEYS.length; i++) {
                T value = map.get(FORMAT_KEYS[i]);
                if (value != null) {
                    DataResult<Boolean> flag = ops.getBooleanValue(value);
                    if (flag.isError()) {
                        return DataResult.error(() -> "Bad format flag: " + value);
                    }
                    formats[i] = flag.getOrThrow();
                }
            }
            component.setStyle(style.withFormats(formats));
            if (map.containsKey("extra")) {
                for (T extra : ops.getStream(map.get("extra")).result().map(s -> s.toList()).orElse(List.of())) {
                    DataResult<Component> sibling = read(ops, extra);
                    if (sibling.isError()) {
                        return sibling;
                    }
                    component.append(sibling.getOrThrow());
                }
            }
            return DataResult.success(component);
        });
    }

    private static <T> DataResult<Object> readArg(DynamicOps<T> ops, T arg) {
        DataResult<String> string = ops.getStringValue(arg);
        if (string.isSuccess()) {
            return string.map(s -> s);
        }
        if (ops.getMap(arg).isSuccess()) {
            return read(ops, arg).map(c -> c);
        }
        return ops.getNumberValue(arg).map(n -> n);
    }
}
