/*
 * Gives a following pet a movement goal that walks to a dropped item near it and launches that
 * item toward the owner with a computed velocity. canUse rescans for items only once per
 * configured interval and keeps the nearest match as the target. tick then either paths toward the
 * target or, once in pickup range, throws it, grants rewards and clears the target. Thrown items
 * are remembered by UUID for a timeout so the next scan does not take them again.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.advancement.PetStateActionTrigger;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * While following, picks up nearby dropped items and tosses them to the owner.
 */
public final class ItemFetchGoal extends Goal {
	/**
	 * Read from Config on each use, so a change applies at the next expiry pass.
	 */
	private static int RECENTLY_TOSSED_TIMEOUT_TICKS() { return Config.fetchRecentlyTossedTimeoutTicks; }

	private final PuffsproutEntity pet;
	private @Nullable ItemEntity targetItem;
	private int failedPathTicks;
	/**
	 * Maps item UUID to the game time it was thrown; entries older than the timeout are dropped in
	 * both canUse and tick.
	 */
	private final Map<UUID, Long> recentlyTossed = new HashMap<>();
	/**
	 * Game time before which canUse skips a new scan; stop sets it to 0 so the next canUse scans
	 * at once.
	 */
	private long nextScanAtTick;

	@SuppressWarnings("null")
	public ItemFetchGoal(PuffsproutEntity pet) {
		this.pet = pet;
		// Only the MOVE flag is claimed, so this goal competes with other movement goals but not
		// with look goals.
		this.setFlags(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	@SuppressWarnings("null")
	public boolean canUse() {
		if (!Config.enableFetchAi) return false;
		if (!pet.isFollowing()) return false;

		long gameTime = pet.level().getGameTime();
		// Between scans the goal stays usable only while its current target is still alive.
		if (gameTime < nextScanAtTick) {
			return targetItem != null && targetItem.isAlive();
		}
		nextScanAtTick = gameTime + Config.fetchScanIntervalTicks;

		// With a timeout of 100, an item thrown at time 1000 is ignored by scans up to time 1100
		// and can be picked again from 1101.
		recentlyTossed.entrySet().removeIf(entry ->
				gameTime - entry.getValue() > RECENTLY_TOSSED_TIMEOUT_TICKS());

		var owner = pet.getOwner();

		AABB searchArea = pet.getBoundingBox().inflate(pet.getEffectiveFetchRadius());
		// With an owner, an item is skipped if it is farther from the owner than the teleport
		// distance, or, when the full-inventory check is on, if the owner has no slot for it; with
		// no owner, both checks are skipped.
		List<ItemEntity> items = pet.level().getEntitiesOfClass(ItemEntity.class, searchArea,
				item -> item.isAlive()
						&& !item.hasPickUpDelay()
						&& !recentlyTossed.containsKey(item.getUUID())
						&& !item.getItem().is(Puffsprout.PLAY_BALL.get())
						&& (owner == null || item.distanceToSqr(owner) <= pet.getTeleportDistanceSq())
						&& (owner == null || !Config.fetchSkipFullInventory
							|| hasRoomFor(owner, item.getItem())));

		// Closest to the pet by squared distance; null when nothing matched.
		targetItem = items.stream()
				.min(Comparator.comparingDouble(a -> a.distanceToSqr(pet)))
				.orElse(null);
		return targetItem != null;
	}

	private static boolean hasRoomFor(Player owner, ItemStack stack) {
		Inventory inventory = owner.getInventory();
		// Scans the slots from 0 to below INVENTORY_SIZE and succeeds on the first empty slot or
		// unfilled stack of the same item and components; it does not check that the whole stack
		// fits.
		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
			ItemStack slot = inventory.getItem(i);
			if (slot.isEmpty()
				|| (slot.getCount() < slot.getMaxStackSize()
					&& ItemStack.isSameItemSameComponents(slot, stack))) {
				return true;
			}
		}
		return false;
	}

	@Override
	@SuppressWarnings("null")
	public boolean canContinueToUse() {
		var owner = pet.getOwner();
		// Stops the goal once the target is thrown, despawned, or drifts beyond teleport distance
		// from the owner.
		return pet.isFollowing() && targetItem != null && targetItem.isAlive()
				&& (owner == null || targetItem.distanceToSqr(owner) <= pet.getTeleportDistanceSq());
	}

	public boolean isFetching() { return targetItem != null; }

	@Override
	@SuppressWarnings("null")
	public void start() {
		if (targetItem != null) {
			pet.getNavigation().moveTo(targetItem, Config.fetchPathSpeed);
		}
	}

	@Override
	@SuppressWarnings("null")
	public void tick() {
		if (targetItem == null) return;

		long gameTime = pet.level().getGameTime();
		recentlyTossed.entrySet().removeIf(entry ->
				gameTime - entry.getValue() > RECENTLY_TOSSED_TIMEOUT_TICKS());

		double pickupRangeSq = Config.pickupRange * Config.pickupRange;
		if (pet.distanceToSqr(targetItem) <= pickupRangeSq) {
			var owner = pet.getOwner();
			if (owner != null) {
				Vec3 toOwner = owner.position().subtract(pet.position());
				// Example: an owner offset of (3, 1, 4) gives a horizontal distance of 5; with a
				// horizontal factor of 0.1 that is 0.5, then clamped between the configured
				// minimum and maximum speed.
				double horizontalDist = Math.sqrt(toOwner.x * toOwner.x + toOwner.z * toOwner.z);
				double verticalDist = toOwner.y;

				// Horizontal speed scales with distance, clamped to the configured range.
				double horizontalSpeed = Math.min(Config.tossMaxSpeed,
					Math.max(Config.tossMinSpeed, horizontalDist * Config.tossHorizontalFactor));

				// Vertical speed combines height difference, distance and a base lift, clamped.
				double verticalSpeed = Math.min(Config.tossMaxSpeed,
					Math.max(Config.tossMinSpeed,
						verticalDist * Config.tossVerticalHeightFactor
						+ horizontalDist * Config.tossVerticalDistFactor
						+ Config.tossVerticalBase));

				Vec3 velocity;
				// Below this distance the direction would come from normalizing a near-zero
				// vector, so the throw goes straight up instead.
				if (horizontalDist > 0.01) {
					Vec3 horizontalDir = new Vec3(toOwner.x, 0, toOwner.z).normalize();
					velocity = horizontalDir.scale(horizontalSpeed).add(0, verticalSpeed, 0);
				} else {
					// Owner directly above — toss straight up.
					velocity = new Vec3(0, verticalSpeed, 0);
				}

				targetItem.setDeltaMovement(velocity);
				pet.playSound(ModSounds.FETCH_CHIRP.get(), 0.6f,
						0.8f + pet.getRandom().nextFloat() * 0.4f);
				pet.grantFetchXp(Config.xpPerItemFetch);
				pet.incrementItemsFetched();
				if (owner instanceof ServerPlayer serverPlayer) {
					ModCriteriaTriggers.PET_STATE_ACTION.get().trigger(
							serverPlayer, PetStateActionTrigger.Action.ITEM_FETCH);
				}

				// Remembered because the thrown item is still beside the pet and would otherwise
				// win the next scan; clearing the target ends the goal through canContinueToUse.
				recentlyTossed.put(targetItem.getUUID(), gameTime);
				targetItem = null;
				failedPathTicks = 0;
			}
		} else {
			// Path requests repeat each tick; only consecutive failures count, and after
			// maxPathFailTicks of them the target is dropped without being added to
			// recentlyTossed.
			if (pet.getNavigation().moveTo(targetItem, Config.fetchPathSpeed)) {
				failedPathTicks = 0;
			} else {
				failedPathTicks++;
				if (failedPathTicks >= Config.maxPathFailTicks) {
					targetItem = null;
					pet.getNavigation().stop();
					failedPathTicks = 0;
				}
			}
		}
	}

	@Override @SuppressWarnings("null")
	public void stop() {
		targetItem = null;
		nextScanAtTick = 0;
		pet.getNavigation().stop();
	}
}
