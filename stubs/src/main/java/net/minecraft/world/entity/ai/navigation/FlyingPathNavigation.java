// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation: navigation in 3D.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected double distanceTo(Vec3 destination) {
        // Straight-line distance in 3D, ignoring blocks; MC's flying navigation instead follows a
        // path computed around them.
        return Math.sqrt(mob.position().distanceToSqr(destination));
    }
}
