// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: where the mob wants to look.
// Head rotation is pure rendering here, so the wanted point is only recorded.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class LookControl {
    protected final Mob mob;
    private @Nullable Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity) {
        wanted = entity.getEyePosition();
    }

    public @Nullable Vec3 getWanted() {
        return wanted;
    }
}
