// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a block's sound group. Sounds are no-ops here,
// so only volume and pitch are kept.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);

    public final float volume;
    public final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
