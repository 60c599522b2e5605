// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty: a true/false property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    /**
     * Minecraft lists true first, so its fresh states hold true.
     */
    private static final List<Boolean> VALUES = List.of(false, true);

    private BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> getPossibleValues() {
        return VALUES;
    }
}
