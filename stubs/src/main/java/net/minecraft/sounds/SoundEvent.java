// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a sound id (sounds are not played by the stand-in).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
