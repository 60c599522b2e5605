/*
 * Walks a following pet toward its owner at speed 1.0 whenever it is farther away than a trigger
 * distance, which the pet derives from the configured base. No canContinueToUse override is given,
 * so Goal's default rechecks canUse each tick and stops the goal once the pet is close enough.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PuffsproutEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * When the player commands "follow", the pet follows them without teleporting.
 */
public final class NeutralFollowGoal extends Goal {

	private final PuffsproutEntity pet;

	@SuppressWarnings("null")
	public NeutralFollowGoal(PuffsproutEntity pet) {
		this.pet = pet;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override @SuppressWarnings("null")
	public boolean canUse() {
		if (!pet.isFollowing()) return false;
		var owner = pet.getOwner();
		double baseFollowTriggerDistSq = Config.followTriggerDistance * Config.followTriggerDistance;
		// Compares squared distances to avoid a square root; the configured distance is squared
		// before the pet adjusts it.
		return owner != null && pet.distanceToSqr(owner) > pet.getFollowTriggerDistanceSq(baseFollowTriggerDistSq);
	}

	@Override @SuppressWarnings("null")
	public void tick() {
		var owner = pet.getOwner();
		if (owner != null) {
			pet.getNavigation().moveTo(owner, 1.0);
		}
	}

	@Override @SuppressWarnings("null")
	public void stop() {
		pet.getNavigation().stop();
	}
}
