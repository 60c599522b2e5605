package com.selranor.puffsprout.entity;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.goal.ToyThrowRotation;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown play-ball item entity.
 *
 * <p>Bouncing is physics-driven: the ball retains momentum when it collides with the
 * ground or a wall, scaled by {@link Config#bounceFactor} (vertical) and
 * {@link Config#wallBounceFactor} (horizontal).
 */
public class PlayBallEntity extends ItemEntity {
    /** Was the ball on-ground before this tick? Used to detect first-frame contact
     *  for the bounce-on-impact. */
    private boolean wasOnGround;

    /** EntityType-factory constructor. */
    public PlayBallEntity(EntityType<? extends ItemEntity> entityType, Level level) {
        super(entityType, level);
    }

    /** Programmatic spawn constructor. Sets position, velocity, item and pickup delay. */
    public PlayBallEntity(Level level, double x, double y, double z, ItemStack stack, double vx, double vy, double vz) {
        this(ModRegistries.PLAY_BALL_ENTITY.get(), level);
        this.setPos(x, y, z);
        this.setDeltaMovement(vx, vy, vz);
        this.setItem(stack);
        // The delay stops the ball being picked straight back up after spawning.
        this.setPickUpDelay(Config.ballPickupDelayTicks);
    }

    @Override
    public void tick() {
        // Capture pre-tick velocity so we can adjust the post-collision velocity below.
        Vec3 pre = this.getDeltaMovement();
        // Sampled before super.tick so the collision step below can tell this tick's landing from
        // resting contact.
        wasOnGround = this.onGround();

        super.tick();

        // super.tick may have removed the ball, for example by pickup or merge. Later velocity and
        // effects would act on a dead entity.
        if (!this.isAlive()) return;

        // Track the strongest impact this tick so we can scale the sound + particle burst
        // by how hard the ball actually hit something.
        float impactSpeed = 0.0f;

        // Vertical bounce: if we just transitioned into on-ground this tick and were falling
        // faster than the threshold, bounce up with damping.
        if (this.onGround() && !wasOnGround && pre.y < Config.hardBounceThreshold) {
            impactSpeed = (float) -pre.y;
            // For example, falling at 0.5 with bounceFactor 0.6 gives 0.3, raised to
            // minBounceVelocity if that is higher.
            double bounceY = Math.max(impactSpeed * Config.bounceFactor, Config.minBounceVelocity);
            // Retention scales the post-collision horizontal speed, damping roll on every ground
            // bounce.
            this.setDeltaMovement(this.getDeltaMovement().x * Config.horizontalRetention, bounceY, this.getDeltaMovement().z * Config.horizontalRetention);
        }

        // Horizontal bounce: if pre had real horizontal velocity and the post value has
        // dropped significantly, reflect with damping and record the speed change as impact.
        if (this.horizontalCollision && pre.horizontalDistanceSqr() > 0.01) {
            double postX = this.getDeltaMovement().x;
            double postZ = this.getDeltaMovement().z;
            // If vanilla zeroed (or nearly zeroed) the axis, bounce.
            double newX = (Math.abs(pre.x) > 0.01 && Math.abs(postX) < Math.abs(pre.x) * 0.5)
                    ? -pre.x * Config.wallBounceFactor : postX;
            double newZ = (Math.abs(pre.z) > 0.01 && Math.abs(postZ) < Math.abs(pre.z) * 0.5)
                    ? -pre.z * Config.wallBounceFactor : postZ;
            // Horizontal impact speed from the pre-collision → bounced-horizontal delta.
            double dx = pre.x - newX;
            double dz = pre.z - newZ;
            // Impact is the size of the velocity change. Reflecting 0.4 with factor 0.5 gives 0.4
            // + 0.2 = 0.6.
            float horizImpact = (float) Math.sqrt(dx * dx + dz * dz);
            // Vertical and horizontal impacts are not added. The larger one drives the effects.
            if (horizImpact > impactSpeed) impactSpeed = horizImpact;
            this.setDeltaMovement(newX, this.getDeltaMovement().y, newZ);
        }

        // Volume and particle count scale with how hard the ball hit; no impact, no effects.
        if (impactSpeed > 0.0f) {
            playBounceEffects(impactSpeed);
        }
    }

    /**
     * Per-bounce feedback. Volume scales linearly with impact speed (capped at 1.0),
     * pitch randomises within a small range, and a smoke puff (capped at
     * {@link Config#ballBounceMaxParticles}) is sent.
     */
    private void playBounceEffects(float impactSpeed) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        float volume = ModSounds.masterScaled(ModSounds.Category.COMBAT,
                Math.min(1.0f, (float) Config.ballBounceVolumeBase + impactSpeed * (float) Config.ballBounceVolumePerSpeed));
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                ModSounds.PLAY_BALL_BOUNCE.get(), SoundSource.PLAYERS,
                volume, 0.75f + this.random.nextFloat() * 0.5f);
        int particles = Math.min(Config.ballBounceMaxParticles,
                1 + Math.round(impactSpeed * (float) Config.ballBounceParticlesPerSpeed));
        serverLevel.sendParticles(ParticleTypes.SMOKE,
                this.getX(), this.getY() + 0.1, this.getZ(),
                particles,
                0.05, 0.0, 0.05, 0.02);
    }

    /**
     * Drops the toy-throw rotation entry for this ball when it is removed.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        super.remove(reason);
        // Runs for every removal reason, so the rotation entry never outlives the ball.
        ToyThrowRotation.forget(this.getUUID());
    }
}
