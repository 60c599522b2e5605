// Stand-in for Minecraft's net.minecraft.world.item.DyeColor: the sixteen dye colours, each with its own text colour.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE("white", 0xFFFFFF),
    ORANGE("orange", 0xFF8800),
    MAGENTA("magenta", 0xFF00FF),
    LIGHT_BLUE("light_blue", 0x88CCFF),
    YELLOW("yellow", 0xFFFF00),
    LIME("lime", 0x88FF00),
    PINK("pink", 0xFF88AA),
    GRAY("gray", 0x555555),
    LIGHT_GRAY("light_gray", 0xAAAAAA),
    CYAN("cyan", 0x00AAAA),
    PURPLE("purple", 0x8800CC),
    BLUE("blue", 0x0000FF),
    BROWN("brown", 0x885522),
    GREEN("green", 0x008800),
    RED("red", 0xFF0000),
    BLACK("black", 0x111111);

    private final String name;
    private final int textColor;

    DyeColor(String name, int textColor) {
        this.name = name;
        this.textColor = textColor;
    }

    public String getName() {
        return name;
    }

    /** An RGB colour, distinct for every dye. */
    public int getTextColor() {
        return textColor;
    }
}
