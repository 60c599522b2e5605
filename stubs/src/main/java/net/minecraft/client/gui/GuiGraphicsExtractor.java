// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: instead of drawing, it
// records every fill, text, tooltip, item and entity preview (in screen coordinates) so a screen can be
// printed as text or inspected by tests.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One recorded draw call; text is the string shown (or the item / entity description). */
    public record Entry(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill" -> String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color);
                case "text" -> String.format("text %d,%d #%08X \"%s\"", x1, y1, color, text);
                default -> String.format("%s %d,%d..%d,%d %s", kind, x1, y1, x2, y2, text);
            };
        }
    }

    public final List<Entry> entries = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** The 2D transform applied to recorded positions (screens translate to their panel). */
    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // The corners may come in either order; the filled area is the same.
        add("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, "");
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        add("text", x, y, x + font.width(s), y + font.lineHeight, color, s);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0, stack.getCount() + "x " + stack.getItem());
    }

    /** A hover tooltip beside the mouse, one entry a line (lines split at line breaks). */
    public void tooltip(Component text, int mouseX, int mouseY) {
        String[] lines = text.getString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            add("tooltip", mouseX + 12, mouseY - 12 + i * 10, mouseX + 12 + lines[i].codePointCount(0, lines[i].length()) * Font.CHAR_WIDTH, mouseY - 3 + i * 10, 0, lines[i]);
        }
    }

    /** Recorded by InventoryScreen's entity preview. */
    public void entity(LivingEntity entity, int x1, int y1, int x2, int y2) {
        add("entity", x1, y1, x2, y2, 0, entity.getName().getString());
    }

    private void add(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        entries.add(new Entry(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, text));
    }

    /** The recorded frame, one draw call a line. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        for (Entry e : entries) out.append(e).append('\n');
        return out.toString();
    }

    @Override
    public String toString() {
        return dump();
    }
}
