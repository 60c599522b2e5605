// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.GroundPathNavigation: a walker's navigation,
// the default of every Mob.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    // A walker cannot close a height gap by itself, so only the horizontal distance counts.
    @Override
    protected double distanceTo(Vec3 destination) {
        double dx = destination.x - mob.getX();
        double dz = destination.z - mob.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
