// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of the
// in-process server level. It shares that level's entities, blocks, block entities and time
// (there is no network to sync them) and answers isClientSide() with true.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel, true);
    }

    /** One client tick: the block-entity tickers run on the client side (the server level ticks the entities). */
    public void tick() {
        tickBlockEntities();
    }

    /** Sounds are not played by the stand-in. */
    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
