package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity.Mode;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModSounds;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class PlayStateGoal extends Goal {
	/**
	 * Config is read on every call, so edited values take effect without rebuilding the goal.
	 */
	private static double MY_TURN_PATH_SPEED() { return Config.playMyTurnPathSpeed; }
	private static int PARTNER_SCAN_INTERVAL_TICKS() { return Config.playPartnerScanIntervalTicks; }
	private static int WANDER_TARGET_INTERVAL_TICKS() { return Config.playWanderTargetIntervalTicks; }
	/**
	 * Squared so it can be compared against distanceToSqr without a square root. E.g. a range of 3
	 * gives 9.
	 */
	private static double INFECTION_RANGE_SQ() {
		final double r = Config.playInfectionRange;
		return r * r;
	}
	private static int HOP_COOLDOWN_MIN_TICKS() { return Config.playHopCooldownMinTicks; }
	private static int HOP_COOLDOWN_JITTER_TICKS() { return Math.max(1, Config.playHopCooldownJitterTicks); }
	private static double HOP_IMPULSE() { return Config.playHopImpulse; }
	private static double NUDGE_RANGE_SQ() {
		final double r = Config.playNudgeRange;
		return r * r;
	}
	private static int NUDGE_COOLDOWN_MIN_TICKS() { return Config.playNudgeCooldownMinTicks; }
	private static int NUDGE_COOLDOWN_JITTER_TICKS() { return Math.max(1, Config.playNudgeCooldownJitterTicks); }
	private static double SOLO_NUDGE_IMPULSE() { return Config.playSoloNudgeImpulse; }
	private static int STUCK_TICKS_THRESHOLD() { return Config.stuckTicksThreshold; }
	private static double SCATTER_DISTANCE() { return Config.playScatterDistance; }
	private static double WANDER_Y_RANGE() { return Config.playWanderYRange; }
	private static int FLEE_SAMPLE_COUNT() { return Config.playFleeSampleCount; }

	// Throw speed scales with horizontal distance to the recipient, clamped
	// into min/max.
	private static double THROW_SPEED_MIN() { return Config.playThrowSpeedMin; }
	private static double THROW_SPEED_MAX() { return Config.playThrowSpeedMax; }
	private static double THROW_SPEED_DIST_FACTOR() { return Config.playThrowSpeedDistFactor; }
	// Vertical component scales with distance too (far -> higher lob).
	// Final vy = clamp(VERTICAL_BASE + dist * VERTICAL_DIST_FACTOR, MIN, MAX).
	private static double THROW_VERTICAL_MIN() { return Config.playThrowVerticalMin; }
	private static double THROW_VERTICAL_MAX() { return Config.playThrowVerticalMax; }
	private static double THROW_VERTICAL_DIST_FACTOR() { return Config.playThrowVerticalDistFactor; }
	private static double THROW_VERTICAL_BASE() { return Config.playThrowVerticalBase; }
	// Solo nudge -> random direction, fixed magnitude.
	private static double SOLO_NUDGE_VERTICAL() { return Config.playSoloNudgeVertical; }

	private final PuffsproutEntity pet;
	@Nullable private PuffsproutEntity partner;
	@Nullable private ItemEntity targetToy;
	private int rescanCooldown;
	private int retargetCooldown;
	private int hopCooldown;
	private int nudgeCooldown;
	private int stuckTicks;
	private boolean hasAnnouncedPartner;

	/**
	 * The dimension key scopes the infection game state, so pets in different dimensions never
	 * share a game.
	 */
	private ResourceKey<Level> dim() {
		return this.pet.level().dimension();
	}

	public PlayStateGoal(PuffsproutEntity pet) {
		this.pet = pet;
		// Only MOVE is claimed, so the goal competes only with other movement goals.
		this.setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		// No canContinueToUse override exists, so the goal also stops as soon as the mode leaves
		// PLAY.
		return this.pet.getMode() == Mode.PLAY;
	}

	@Override
	public void start() {
		this.rescanCooldown = 0;
		this.retargetCooldown = 0;
		// nextInt needs a positive bound, so the jitter accessors read a jitter of 0 as 1 (a fixed cooldown).
		this.hopCooldown = HOP_COOLDOWN_MIN_TICKS() + this.pet.getRandom().nextInt(HOP_COOLDOWN_JITTER_TICKS());
		this.nudgeCooldown = NUDGE_COOLDOWN_MIN_TICKS() + this.pet.getRandom().nextInt(NUDGE_COOLDOWN_JITTER_TICKS());
		this.stuckTicks = 0;
		// This clears any leftover membership. Because rescanCooldown starts at 0, the first tick
		// rescans and rejoins if no toy is bound.
		if (Config.enableInfectionGame) InfectionGame.leave(this.dim(), this.pet.getUUID());
		// Reset toy target so a stale entry from a prior play session doesn't
		// leave the pet stuck on a missing/despawned ball. The next rescan
		// repopulates if there's a ball nearby.
		if (this.targetToy != null) {
			// Leave the old ball's rotation before dropping the reference, or its queue would keep
			// our UUID as a turn-holder.
			ToyThrowRotation.leave(this.targetToy.getUUID(), this.pet.getUUID());
		}
		this.partner = null;
		this.targetToy = null;
		// Re-roll partner discovery so re-entering PLAY fires the stinger again.
		this.hasAnnouncedPartner = false;
		this.pet.setPlaymateAnchor(null);
	}

	@Override
	public void tick() {
		// Periodic vertical hop while translating. Skip when off the ground
		// so the launch isn't double-impulsed.
		if (--this.hopCooldown <= 0) {
			// The hop cooldown is only re-rolled when a hop actually fires. While airborne or
			// standing still it stays at or below zero, so the hop retries every tick until the
			// pet is grounded and moving.
			if (this.pet.isTranslating() && this.pet.onGround()) {
				this.hopCooldown =
					HOP_COOLDOWN_MIN_TICKS() + this.pet.getRandom().nextInt(HOP_COOLDOWN_JITTER_TICKS());
				this.pet.setDeltaMovement(this.pet.getDeltaMovement().add(0, HOP_IMPULSE(), 0));
			}
		}

		// Near the ball: prune the ball's throw rotation to live PLAY pets,
		// seed its order by distance once, and throw if it's our turn.
		if (this.targetToy != null && this.targetToy.isAlive()
			&& this.pet.distanceToSqr(this.targetToy) < NUDGE_RANGE_SQ()) {
			// Per-pet nudge cooldown, only counted down near the ball.
			if (--this.nudgeCooldown <= 0) {
				this.nudgeCooldown =
					NUDGE_COOLDOWN_MIN_TICKS() + this.pet.getRandom().nextInt(NUDGE_COOLDOWN_JITTER_TICKS());
				UUID ballId = this.targetToy.getUUID();
				final ItemEntity toyForPrune = this.targetToy;
				// Pets that cannot be resolved in this level, or that died or left PLAY, are
				// removed so the turn cannot stall on them.
				ToyThrowRotation.prune(ballId, uuid -> {
					Entity e = this.pet.level().getEntity(uuid);
					return e instanceof PuffsproutEntity pup && pup.isAlive()
						&& pup.getMode() == Mode.PLAY;
				});
				ToyThrowRotation.seedOrderByDistanceOnce(ballId, uuid -> {
					Entity e = this.pet.level().getEntity(uuid);
					// Unresolvable pets sort last by using the maximum distance.
					return e != null ? e.distanceToSqr(toyForPrune)
						: Double.MAX_VALUE;
				});

				// Only the current turn-holder throws the ball.
				if (this.pet.getUUID().equals(
						ToyThrowRotation.currentThrower(ballId))) {
					this.nudgeToy();
					// The turn advances only after a throw. The new holder is the same nextThrower
					// the throw aimed at.
					ToyThrowRotation.advanceTurn(ballId);
				}
			}
		}

		// When it's our turn but we're out of nudge range for
		// STUCK_TICKS_THRESHOLD ticks in a row, treat the ball as stuck and
		// teleport it to us so play doesn't deadlock.
		if (this.targetToy != null && this.targetToy.isAlive()
			&& this.pet.getUUID().equals(ToyThrowRotation.currentThrower(this.targetToy.getUUID()))
			&& this.pet.distanceToSqr(this.targetToy) >= NUDGE_RANGE_SQ()) {
			// The counter resets on any tick the condition fails, so only consecutive out-of-reach
			// ticks count.
			if (++this.stuckTicks >= STUCK_TICKS_THRESHOLD()) {
				// Out of reach for the full threshold -> ball is stuck somewhere
				// the pathfinder can't get us to. Teleport it here.
				this.stuckTicks = 0;
				this.targetToy.teleportTo(this.pet.getX(), this.pet.getY(), this.pet.getZ());
				// Zeroing velocity keeps the teleported ball at the pet's feet rather than letting
				// it carry on with its old motion.
				this.targetToy.setDeltaMovement(Vec3.ZERO);
			}
		} else {
			this.stuckTicks = 0;
		}

		// Periodically rescan for partner AND for a loose play-ball in the
		// area. Discovery only fires the found-partner advancement +
		// stinger on the not-announced -> announced transition so
		// we don't spam every rescan tick.
		if (--this.rescanCooldown <= 0) {
			this.rescanCooldown = PARTNER_SCAN_INTERVAL_TICKS();

			// Toy target housekeeping: drop the entry if the ball is gone.
			if (this.targetToy != null && !this.targetToy.isAlive()) {
				// forget drops the whole rotation for the dead ball, not just this pet's entry.
				ToyThrowRotation.forget(this.targetToy.getUUID());
				this.targetToy = null;
			}

			// Toys win -> if a ball is in range, take over regardless of any
			// existing partner pairing. Announce discovery on the null ->
			// non-null transition so the stinger fires once.
			// Also join the ball's throw rotation queue here so the turn
			// logic starts as soon as we bind.
			// Toys can be turned off via Config.
			if (Config.enableBallGame && this.targetToy == null) {
				this.targetToy = this.findToy();
				if (this.targetToy != null) {
					// Binding to a toy fully exits the infection layer - the
					// balance walk + nudge run pure-balance play (no
					// scatter / chase-threats).
					InfectionGame.leave(this.dim(), this.pet.getUUID());
					// Clearing the flag means that if the toy later disappears and a pet partner
					// is found, the partner stinger fires again.
					this.hasAnnouncedPartner = false;
					this.playDiscoveryStinger();
					UUID ballId = this.targetToy.getUUID();
					// Read the holder before joining, because after join the current thrower may
					// be this pet. A null here means we started the rotation, so no partner is
					// credited.
					UUID firstBefore = ToyThrowRotation.currentThrower(ballId);
					ToyThrowRotation.join(ballId, this.pet.getUUID());
					// If another pet already holds the ball's rotation,
					// joining counts as finding a play partner.
					if (firstBefore != null && !firstBefore.equals(this.pet.getUUID())
						&& this.pet.getOwner() instanceof ServerPlayer sp) {
						// This fires each time a toy is bound whose rotation already has another
						// holder.
						ModCriteriaTriggers.PLAY_PARTNER_FOUND.get().trigger(sp);
					}
				}
			}

			if (this.targetToy != null) {
				// Once we're on a toy target, forget any partner - the toy
				// rules.
				this.partner = null;
			} else {
				// No toy: join the infection game and fall back to
				// pet-to-pet partner discovery.
				if (Config.enableInfectionGame) {
					InfectionGame.join(this.dim(), this.pet.getUUID());
					// Eviction pass: drop the entry if a pet left PLAY or
					// died, so it can't be re-picked for infection.
					InfectionGame.prune(this.dim(), uuid -> {
						Entity e = this.pet.level().getEntity(uuid);
						return e instanceof PuffsproutEntity pup && pup.isAlive()
							&& pup.getMode() == Mode.PLAY;
					});
				}
				this.partner = this.findPartner();
				// The stinger and advancement fire only on the unannounced-to-announced step.
				// Losing the partner re-arms them.
				if (this.partner != null && !this.hasAnnouncedPartner) {
					this.hasAnnouncedPartner = true;
					this.playDiscoveryStinger();
					if (this.pet.getOwner() instanceof ServerPlayer sp) {
						ModCriteriaTriggers.PLAY_PARTNER_FOUND.get().trigger(sp);
					}
				} else if (this.partner == null) {
					this.hasAnnouncedPartner = false;
				}
			}
		}

		// Keep the playmate's anchor refreshed every tick: the partner's anchor
		// when paired, otherwise the next thrower's anchor when on a toy, so
		// off-turn pets walk toward where the throw will land.
		if (this.partner != null && this.partner.getPlayAnchor() != null) {
			// While bound to a toy the partner is nulled at each rescan, so the toy branch is what
			// applies then.
			this.pet.setPlaymateAnchor(this.partner.getPlayAnchor());
		} else if (this.targetToy != null) {
			UUID nextThrower = ToyThrowRotation.nextThrower(this.targetToy.getUUID());
			if (nextThrower != null) {
				Entity e = this.pet.level().getEntity(nextThrower);
				if (e instanceof PuffsproutEntity pup && pup.getPlayAnchor() != null) {
					this.pet.setPlaymateAnchor(pup.getPlayAnchor());
				} else {
					this.pet.setPlaymateAnchor(null);
				}
			} else {
				this.pet.setPlaymateAnchor(null);
			}
		} else {
			this.pet.setPlaymateAnchor(null);
		}

		// Infected pets tag the nearest non-infected PLAY pet once it is
		// within infection range. Skipped entirely when a toy is in scope.
		if (this.targetToy == null && Config.enableInfectionGame
			&& InfectionGame.isActive(this.dim())) {
			UUID myId = this.pet.getUUID();
			if (InfectionGame.isInfected(this.dim(), myId)) {
				UUID bestUuid = InfectionGame.findNearestNonInfected(this.dim(), myId,
					uuid -> {
						Entity e = this.pet.level().getEntity(uuid);
						if (!(e instanceof PuffsproutEntity pup)
							|| !pup.isAlive() || pup.getMode() != Mode.PLAY) return Double.MAX_VALUE;
						return this.pet.distanceToSqr(e);
					});
				if (bestUuid != null) {
					Entity target = this.pet.level().getEntity(bestUuid);
					// The nearest non-infected pet can still be out of range, so distance is
					// re-checked before infecting.
					if (target != null && this.pet.distanceToSqr(target) < INFECTION_RANGE_SQ()) {
						InfectionGame.infect(this.dim(), bestUuid);
						// Hurt sound + angry particles on the newly-infected pet.
						target.playSound(ModSounds.HURT.get(), 0.5f,
							0.9f + target.level().getRandom().nextFloat() * 0.2f);
						if (target.level() instanceof ServerLevel slInfect) {
							double px = target.getX();
							double py = target.getY() + target.getBbHeight() * 0.8;
							double pz = target.getZ();
							for (int i = 0; i < 4; i++) {
								slInfect.sendParticles(ParticleTypes.ANGRY_VILLAGER,
									px + (target.level().getRandom().nextDouble() - 0.5) * 0.4,
									py + target.level().getRandom().nextDouble() * 0.3,
									pz + (target.level().getRandom().nextDouble() - 0.5) * 0.4,
									1, 0, 0, 0, 0);
							}
						}
					}
				}
			}
		}

		long now = this.pet.level().getGameTime();
		if (Config.enableInfectionGame) InfectionGame.tick(this.dim(), now);

		// While the scatter signal is active, move away from our partner.
		// Only when roaming with a partner - skip when balancing on a toy.
		if (this.targetToy == null && Config.enableInfectionGame
			&& InfectionGame.isScatterSignalActive(this.dim(), now)
			&& InfectionGame.isActive(this.dim())) {
			PuffsproutEntity chase = (this.partner != null && this.partner.isAlive()
				&& this.partner.getMode() == Mode.PLAY) ? this.partner : null;
			if (chase != null) {
				// If both pets stand on the same spot the direction normalises to zero, and the
				// pet paths to its own position.
				Vec3 away = this.pet.position().subtract(chase.position()).normalize();
				Vec3 dest = this.pet.position().add(away.scale(SCATTER_DISTANCE()));
				// Clamp the flee point to our anchor's leash so we can't lurch
				// past the teleport radius. If the straight-line scatter vector
				// would exit the leash, pull the endpoint back onto the leash
				// boundary.
				{
					BlockPos a = this.pet.getPlayAnchor();
					// With no anchor the scatter point is left unclamped.
					if (a != null) dest = this.clampToLeash(dest, a);
				}

				this.pet.getNavigation().moveTo(dest.x, dest.y, dest.z,
					MY_TURN_PATH_SPEED());
			}
		}

		// Throwing pet chases its ball directly so it can reliably reach
		// nudge range (NUDGE_RANGE_SQ) soon after winning the turn.
		if (this.targetToy != null && this.targetToy.isAlive()
			&& this.pet.getUUID().equals(
				ToyThrowRotation.currentThrower(this.targetToy.getUUID()))) {
			this.pet.getNavigation().moveTo(this.targetToy, MY_TURN_PATH_SPEED());
			// Returning here keeps the wander and chase branches below from overwriting this path.
			// The throwing pet repaths to the ball every tick.
			return;
		}

		// Infected pets prioritise chasing non-infected peers over roaming
		// near their partner. Walks toward the nearest non-infected sibling
		// each tick via vanilla pathfinding. Falls through to roam when there
		// are no candidates (everyone else is infected).
		// Skipped when a toy is in scope.
		if (this.targetToy == null && Config.enableInfectionGame && InfectionGame.isActive(this.dim())
			&& InfectionGame.isInfected(this.dim(), this.pet.getUUID())) {
			UUID bestUuid = InfectionGame.findNearestNonInfected(this.dim(), this.pet.getUUID(),
				uuid -> {
					Entity e = this.pet.level().getEntity(uuid);
					if (!(e instanceof PuffsproutEntity pup)
						|| !pup.isAlive() || pup.getMode() != Mode.PLAY) return Double.MAX_VALUE;
					return this.pet.distanceToSqr(e);
				});
			if (bestUuid != null) {
				Entity chase = this.pet.level().getEntity(bestUuid);
				if (chase != null && chase.isAlive()) {
					this.pet.getNavigation().moveTo(chase, MY_TURN_PATH_SPEED());
				} else {
					// The chase target vanished between lookup and use, so the pet falls back to
					// wandering.
					this.moveTowardWanderPoint();
				}
			} else {
				this.moveTowardWanderPoint();
			}
			return;
		}

		// Throttle wander re-targeting so a clean moveTo isn't constantly
		// interrupted. Branch resolved by what we're currently bound to:
		// toy (ball-balance), partner (roam-by-partner), or bare (wander).
		if (--this.retargetCooldown > 0) return;

		if (this.targetToy != null && this.targetToy.isAlive()) {
			// Random wander around our anchor.
			this.retargetCooldown = WANDER_TARGET_INTERVAL_TICKS();
			this.moveTowardWanderPoint();
			return;
		}

		if (this.partner != null && this.partner.isAlive() && this.partner.getMode() == Mode.PLAY) {
			// Game active AND not infected -> flee from the nearest infected
			// pet. Otherwise roam normally.
			if (Config.enableInfectionGame && InfectionGame.isActive(this.dim())
				&& !InfectionGame.isInfected(this.dim(), this.pet.getUUID())) {
				UUID bestUuid = InfectionGame.findNearestInfected(this.dim(), this.pet.getUUID(),
					uuid -> {
						Entity e = this.pet.level().getEntity(uuid);
						if (!(e instanceof PuffsproutEntity pup)
							|| !pup.isAlive() || pup.getMode() != Mode.PLAY) return Double.MAX_VALUE;
						return this.pet.distanceToSqr(e);
					});

				if (bestUuid != null) {
					Entity threat = this.pet.level().getEntity(bestUuid);
					if (threat != null && threat.isAlive()) {
						this.fleeFrom(threat);
					} else {
						this.moveTowardWanderPoint();
					}
				} else {
					// No infected pet found: roam.
					this.moveTowardWanderPoint();
				}
			} else {
				this.moveTowardWanderPoint();
			}
			// The partner branch paces re-targeting by the scan interval, not the wander interval.
			this.retargetCooldown = PARTNER_SCAN_INTERVAL_TICKS();
			return;
		}

		// Solo: no live PLAY partner. Drop the binding and just wander
		// around the anchor so the pet still has a PLAY loop.
		this.partner = null;
		this.retargetCooldown = WANDER_TARGET_INTERVAL_TICKS();
		this.moveTowardWanderPoint();
	}

	@Override
	public void stop() {
		// Drop the game binding so peers can re-target us, and reset every
		// path-walk transient so the next start() picks up clean state.
		if (Config.enableInfectionGame) InfectionGame.leave(this.dim(), this.pet.getUUID());
		if (this.targetToy != null) {
			ToyThrowRotation.leave(this.targetToy.getUUID(), this.pet.getUUID());
		}
		this.partner = null;
		this.targetToy = null;
		this.hasAnnouncedPartner = false;
		this.pet.setPlaymateAnchor(null);
		this.pet.getNavigation().stop();
	}

	/**
	 * Directed throw toward the next pet in the ball's rotation. Magnitude
	 * scales with horizontal distance so close passes are gentle and far
	 * pairs need a real throw to reach. Vertical component adds a lob.
	 * No recipient -> random kick in a random direction (so solo play
	 * still bats the ball around).
	 */
	private void nudgeToy() {
		if (this.targetToy == null) return;
		this.pet.incrementBallsThrown();
		// Resolve the catcher via the ball's queue so the throw goes toward
		// the next turn-holder, not whichever pet is nearest us.
		UUID nextThrower = ToyThrowRotation.nextThrower(this.targetToy.getUUID());
		PuffsproutEntity partnerTarget = nextThrower == null
			? null
			: (this.pet.level().getEntity(nextThrower) instanceof PuffsproutEntity pup
				? pup : null);
		if (partnerTarget == null) {
			// No viable recipient -> random throw so the toy still moves.
			this.randomNudge();
			return;
		}
		Vec3 toTarget = partnerTarget.position()
			.subtract(this.targetToy.position());
		// Only horizontal distance counts, so a recipient standing higher or lower does not change
		// the throw strength.
		double dist = Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z);
		// Below about 0.1 blocks horizontally the direction would be unstable to normalise, so a
		// random kick is used instead.
		if (dist < 0.1) {
			this.randomNudge();
			return;
		}
		Vec3 dir = new Vec3(toTarget.x, 0, toTarget.z).normalize();
		// Clamp the horizontal speed into a sweet spot; very small gap =
		// gentle bop, very large = bouncy but readable lob.
		double horizontalSpeed = Math.min(THROW_SPEED_MAX(),
			Math.max(THROW_SPEED_MIN(), dist * THROW_SPEED_DIST_FACTOR()));
		// Vertical lift scales the same way: far -> higher arc; short ->
		// flatter so it doesn't pop straight up at point-blank.
		double vy = Math.min(THROW_VERTICAL_MAX(),
			Math.max(THROW_VERTICAL_MIN(), dist * THROW_VERTICAL_DIST_FACTOR() + THROW_VERTICAL_BASE()));
		// Worked example with factor 0.05, min 0.2 and max 0.8: dist 10 gives 0.5 horizontal. With
		// base 0.2, factor 0.02, min 0.1 and max 0.6, vy = 0.2 + 10 * 0.02 = 0.4, which is already
		// inside the bounds.
		Vec3 throwVel = dir.scale(horizontalSpeed).add(0, vy, 0);
		// This replaces the ball's velocity outright, so any existing roll is discarded.
		// randomNudge instead adds to it.
		this.targetToy.setDeltaMovement(throwVel);
	}

	private void randomNudge() {
		if (this.targetToy == null) return;
		// Solo / no-partner throw -> pick a random horizontal direction and
		// apply SOLO_NUDGE_IMPULSE along it.
		double angle = this.pet.getRandom().nextDouble() * Math.PI * 2;
		Vec3 impulse = new Vec3(
			Math.cos(angle) * SOLO_NUDGE_IMPULSE(),
			SOLO_NUDGE_VERTICAL(),
			Math.sin(angle) * SOLO_NUDGE_IMPULSE());
		this.targetToy.setDeltaMovement(this.targetToy.getDeltaMovement().add(impulse));
	}

	/**
	 * Closest other PLAY-mode pet within teleport range. Anything past
	 * teleport range is unreachable for navigation so we treat it as not
	 * there.
	 */
	@Nullable
	private PuffsproutEntity findPartner() {
		// The teleport distance is stored squared; the square root gives the search radius in
		// blocks. findToy, moveTowardWanderPoint, fleeFrom and clampToLeash convert it the same way.
		double range = Math.sqrt(this.pet.getTeleportDistanceSq());
		AABB box = this.pet.getBoundingBox().inflate(range);
		var candidates = this.pet.level().getEntitiesOfClass(
			PuffsproutEntity.class,
			box,
			other -> other != this.pet
				&& other.isAlive()
				&& other.getMode() == Mode.PLAY);
		return candidates.stream()
			.min(Comparator.comparingDouble(other -> other.distanceToSqr(this.pet)))
			.orElse(null);
	}

	/**
	 * Closest loose play ball within range, or null if none are nearby -
	 * the rescan loop picks one up if it lands later.
	 */
	@Nullable
	private ItemEntity findToy() {
		double range = Math.sqrt(this.pet.getTeleportDistanceSq());
		AABB box = this.pet.getBoundingBox().inflate(range);
		var candidates = this.pet.level().getEntitiesOfClass(
			ItemEntity.class,
			box,
			item -> item.isAlive() && item.getItem().is(Puffsprout.PLAY_BALL.get()));
		return candidates.stream()
			.min(Comparator.comparingDouble(item -> item.distanceToSqr(this.pet)))
			.orElse(null);
	}

	/**
	 * Brief play sound + happy particles, fired when a partner or toy is
	 * discovered.
	 */
	private void playDiscoveryStinger() {
		this.pet.playSound(ModSounds.INTERACT_POP.get(), 0.5f,
			0.9f + this.pet.getRandom().nextFloat() * 0.2f);
		if (this.pet.level() instanceof ServerLevel sl) {
			double px = this.pet.getX();
			double py = this.pet.getY() + this.pet.getBbHeight() * 0.8;
			double pz = this.pet.getZ();
			for (int i = 0; i < 4; i++) {
				sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
					px + (this.pet.getRandom().nextDouble() - 0.5) * 0.4,
					py + this.pet.getRandom().nextDouble() * 0.3,
					pz + (this.pet.getRandom().nextDouble() - 0.5) * 0.4,
					1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Walk to a random point within the anchor's allowed radius, picked by
	 * random angle and distance, plus a small random vertical offset so
	 * the wander isn't perfectly planar.
	 */
	private void moveTowardWanderPoint() {
		BlockPos anchor = this.pet.getPlayAnchor();
		if (anchor == null) return;
		double range = Math.sqrt(this.pet.getTeleportDistanceSq());
		double angle = this.pet.getRandom().nextDouble() * Math.PI * 2;
		// Distance is uniform in [0, range), not uniform over the disc area, so points bunch
		// toward the anchor. Half the picks land within range/2, which covers only a quarter of
		// the area.
		double dist = this.pet.getRandom().nextDouble() * range;
		double dx = Math.cos(angle) * dist;
		double dz = Math.sin(angle) * dist;
		double dy = (this.pet.getRandom().nextDouble() * 2.0 - 1.0) * WANDER_Y_RANGE();
		// The +0.5 centres the point on the anchor block horizontally; the height is not centred.
		Vec3 dest = new Vec3(anchor.getX() + 0.5 + dx, anchor.getY() + dy, anchor.getZ() + 0.5 + dz);
		// Wandering uses a fixed speed of 1.0 rather than the configured path speed.
		this.pet.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.0);
	}

	/**
	 * Pick a wander-band point whose distance from `threat` is maximised,
	 * then move toward it. Same sampling as moveTowardWanderPoint but
	 * scored on threat-distance instead of pure randomness - produces a
	 * real flee behaviour rather than a wander that coincidentally moves
	 * away from the infected pet.
	 */
	private void fleeFrom(Entity threat) {
		BlockPos anchor = this.pet.getPlayAnchor();
		// Without an anchor there is no leash to sample within, so the pet does not move. The
		// caller still resets its retarget cooldown.
		if (anchor == null) return;
		double range = Math.sqrt(this.pet.getTeleportDistanceSq());
		Vec3 best = null;
		// Starting at -1 means the first sample always wins, so any sample count of 1 or more
		// yields a destination. A count of 0 leaves best null and nothing moves.
		double bestDist = -1;

		for (int i = 0; i < FLEE_SAMPLE_COUNT(); i++) {
			double angle = this.pet.getRandom().nextDouble() * Math.PI * 2;
			double dist = this.pet.getRandom().nextDouble() * range;
			double dx = Math.cos(angle) * dist;
			double dz = Math.sin(angle) * dist;
			// Candidates keep the pet's current height, so the score compares horizontal spread
			// relative to the threat.
			Vec3 candidate = new Vec3(
				anchor.getX() + 0.5 + dx,
				this.pet.getY(),
				anchor.getZ() + 0.5 + dz);
			double d = candidate.distanceToSqr(threat.position());
			if (d > bestDist) {
				bestDist = d;
				best = candidate;
			}
		}

		if (best != null) {
			this.pet.getNavigation().moveTo(best.x, best.y, best.z,
				MY_TURN_PATH_SPEED());
		}
	}

	/**
	 * Pull `target` onto the anchor's leash if it would exceed the teleport
	 * radius. Used by the scatter path so a flee vector can't carry us
	 * outside the allowed area. Points inside the radius pass through
	 * unchanged; outside points slide along the line from anchor toward
	 * `target` until they just reach the boundary. Also accepts the
	 * playmate's anchor as a valid centre so the scatter stays inside
	 * whichever leash is currently active.
	 */
	private Vec3 clampToLeash(Vec3 target, BlockPos anchor) {
		Vec3 anchorCenter = PuffsproutEntity.anchorCenter(anchor);
		Vec3 offset = target.subtract(anchorCenter);
		double maxDist = Math.sqrt(this.pet.getTeleportDistanceSq());
		double d = offset.length();
		// Since maxDist is a square root it is never negative, so the 1e-6 guard only matters when
		// the teleport distance is zero. In that case it avoids dividing by a near-zero length.
		if (d <= maxDist || d < 1e-6) return target;
		// Accept the playmate's anchor centre too.
		BlockPos playmateAnchor = this.pet.getPlaymateAnchor();
		if (playmateAnchor != null) {
			Vec3 playmateCenter = PuffsproutEntity.anchorCenter(playmateAnchor);
			// If the target is within teleport distance of the playmate's anchor, it is accepted
			// unchanged even though it lies outside the main leash.
			if (target.distanceToSqr(playmateCenter) <= this.pet.getTeleportDistanceSq()) return target;
		}
		// Slides the point back along the anchor-to-target line. E.g. with the target 20 blocks
		// out and a max of 10, the offset is scaled by 0.5 and lands exactly 10 blocks from the
		// anchor centre, on the same heading.
		return anchorCenter.add(offset.scale(maxDist / d));
	}
}
