// Stand-in for Minecraft's net.minecraft.world.entity.monster.zombie.Zombie: a hostile walker. The stand-in gives it
// no goals of its own (it stands, falls and takes hits); it has the plain living attributes.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.ZOMBIE, level);
    }
}
