// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position and box, motion with block collision,
// synced data, identity, removal, custom name, damage hooks and save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;

import org.jspecify.annotations.Nullable;

/**
 * Keeps position, box, motion, flags and saved data; move clips a delta against solid blocks,
 * taken as whole cubes, and against the boxes of collidable entities, and baseTick scans the
 * touched cells for water, lava, fire and cactus. Unlike Minecraft, move always resolves Y, then
 * X, then Z, with no step-up onto ledges. Hazards are found here by block checks rather than by
 * each block's own entity-inside callback.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    // Keeps boxes that merely touch a block face from counting as inside it.
    private static final double CONTACT_EPSILON = 1.0E-7;
    private static final double CACTUS_INSET = 1.0 / 16.0;

    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;

    private final EntityType<?> type;
    private final int id;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean wasTouchingWater;
    private boolean wasInLava;
    private int remainingFireTicks;
    private @Nullable Component customName;
    private boolean customNameVisible;
    private @Nullable RemovalReason removalReason;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = ENTITY_COUNTER.incrementAndGet();
        this.bb = makeBoundingBox(Vec3.ZERO);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- identity ----

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // ---- position, box, rotation, motion ----

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox(position);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
        fallDistance = 0.0;
    }

    private AABB makeBoundingBox(Vec3 pos) {
        double half = type.getWidth() / 2.0;
        return new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + type.getHeight(), pos.z + half);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    /** The unit vector the entity faces (yaw 0 looks toward +Z, positive pitch looks down). */
    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInLava() {
        return wasInLava;
    }

    /** Per-tick downward acceleration; entities that fall override it. */
    protected double getDefaultGravity() {
        return 0.0;
    }

    public double getGravity() {
        return noGravity ? 0.0 : getDefaultGravity();
    }

    /**
     * Moves by delta, stopped by solid blocks (taken as full cubes) and by entities that can be collided with.
     * Sets onGround and the collision flags, zeroes the velocity on blocked axes and handles fall damage.
     */
    public void move(Vec3 delta) {
        if (noPhysics) {
            setPos(position.add(delta));
            horizontalCollision = false;
            verticalCollision = false;
            onGround = false;
            return;
        }
        AABB box = bb;
        AABB swept = new AABB(Math.min(box.minX, box.minX + delta.x), Math.min(box.minY, box.minY + delta.y),
                Math.min(box.minZ, box.minZ + delta.z), Math.max(box.maxX, box.maxX + delta.x),
                Math.max(box.maxY, box.maxY + delta.y), Math.max(box.maxZ, box.maxZ + delta.z));
        List<AABB> obstacles = collectObstacles(swept);
        double dy = delta.y;
        for (AABB o : obstacles) {
            if (overlaps(o.minX, o.maxX, box.minX, box.maxX) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ)) {
                dy = clip(dy, o.minY, o.maxY, box.minY, box.maxY);
            }
        }
        box = box.move(new Vec3(0.0, dy, 0.0));
        double dx = delta.x;
        for (AABB o : obstacles) {
            if (overlaps(o.minY, o.maxY, box.minY, box.maxY) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ)) {
                dx = clip(dx, o.minX, o.maxX, box.minX, box.maxX);
            }
        }
        box = box.move(new Vec3(dx, 0.0, 0.0));
        double dz = delta.z;
        for (AABB o : obstacles) {
            if (overlaps(o.minY, o.maxY, box.minY, box.maxY) && overlaps(o.minX, o.maxX, box.minX, box.maxX)) {
                dz = clip(dz, o.minZ, o.maxZ, box.minZ, box.maxZ);
            }
        }
        horizontalCollision = dx != delta.x || dz != delta.z;
        verticalCollision = dy != delta.y;
        onGround = verticalCollision && delta.y < 0.0;
        setPos(position.x + dx, position.y + dy, position.z + dz);
        Vec3 v = deltaMovement;
        setDeltaMovement(dx != delta.x ? 0.0 : v.x, dy != delta.y ? 0.0 : v.y, dz != delta.z ? 0.0 : v.z);
        if (onGround) {
            if (fallDistance > 0.0 && level instanceof ServerLevel serverLevel) {
                // Every landing uses a multiplier of 1 here, while Minecraft lets the block landed
                // on (a hay bale, for one) scale the damage through its fall callback.
                causeFallDamage(fallDistance, 1.0F, serverLevel.damageSources().fall());
            }
            fallDistance = 0.0;
        } else if (dy < 0.0) {
            // Fall distance keeps growing while falling through water here, while Minecraft resets
            // it when the entity enters water.
            fallDistance -= dy;
        }
    }

    private List<AABB> collectObstacles(AABB area) {
        List<AABB> obstacles = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX); x <= (int) Math.floor(area.maxX); x++) {
            for (int y = (int) Math.floor(area.minY); y <= (int) Math.floor(area.maxY); y++) {
                for (int z = (int) Math.floor(area.minZ); z <= (int) Math.floor(area.maxZ); z++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).isSolid()) {
                        obstacles.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                    }
                }
            }
        }
        for (Entity other : level.getEntitiesOfClass(Entity.class, area, e -> e != this && e.canBeCollidedWith(this))) {
            obstacles.add(other.getBoundingBox());
        }
        return obstacles;
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) {
        return max1 > min2 + CONTACT_EPSILON && min1 < max2 - CONTACT_EPSILON;
    }

    // Shortens a movement along one axis so the moving span [min, max] stops at the obstacle span [oMin, oMax].
    private static double clip(double d, double oMin, double oMax, double min, double max) {
        if (d > 0.0 && oMin >= max - CONTACT_EPSILON) {
            return Math.min(d, oMin - max);
        }
        if (d < 0.0 && oMax <= min + CONTACT_EPSILON) {
            return Math.max(d, oMax - min);
        }
        return d;
    }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    /** Counts the tick and updates what the entity touches: fluids, and on the server damaging blocks. */
    public void baseTick() {
        tickCount++;
        boolean water = false;
        boolean lava = false;
        boolean fire = false;
        boolean cactus = false;
        AABB box = bb;
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX - CONTACT_EPSILON); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY - CONTACT_EPSILON); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ - CONTACT_EPSILON); z++) {
                    BlockState state = level.getBlockState(new BlockPos(x, y, z));
                    // The stand-in's only fluids are water and lava.
                    water |= !state.getFluidState().isEmpty() && !state.is(Blocks.LAVA);
                    lava |= state.is(Blocks.LAVA);
                    fire |= state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE);
                }
            }
        }
        // MC's cactus collides 1/16 short of its block, so anything resting against it is inside its spikes.
        AABB reach = box.inflate(CACTUS_INSET);
        for (int x = (int) Math.floor(reach.minX); x <= (int) Math.floor(reach.maxX); x++) {
            for (int y = (int) Math.floor(reach.minY); y <= (int) Math.floor(reach.maxY); y++) {
                for (int z = (int) Math.floor(reach.minZ); z <= (int) Math.floor(reach.maxZ); z++) {
                    cactus |= level.getBlockState(new BlockPos(x, y, z)).is(Blocks.CACTUS);
                }
            }
        }
        wasTouchingWater = water;
        wasInLava = lava;
        // Burning only counts down here; Minecraft also deals on-fire damage every 20 ticks to a
        // burning entity that is not fire-immune.
        if (remainingFireTicks > 0) {
            remainingFireTicks = water ? 0 : remainingFireTicks - 1;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (lava) {
                if (!fireImmune()) {
                    remainingFireTicks = Math.max(remainingFireTicks, 300);
                }
                hurtServer(serverLevel, serverLevel.damageSources().lava(), 4.0F);
            } else if (fire) {
                hurtServer(serverLevel, serverLevel.damageSources().inFire(), 1.0F);
            }
            if (cactus) {
                hurtServer(serverLevel, serverLevel.damageSources().cactus(), 1.0F);
            }
        }
    }

    // ---- removal ----

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public @Nullable RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Marks the entity removed; the level drops removed entities from its store. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    // ---- flags, names, sounds ----

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Crouching follows the sneak key (MC derives the pose from it). */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public boolean fireImmune() {
        return false;
    }

    public @Nullable Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    /** The name scores are kept under: the UUID, or a player's name. */
    public String getScoreboardName() {
        return uuid.toString();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        }
    }

    /**
     * Plays nothing, and move never calls it, whereas Minecraft plays the stepped-on block's step
     * sound while an entity walks.
     */
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    // ---- interaction, pushing, damage ----

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isPushable() {
        return false;
    }

    /** Nudges this entity away from the other one (MC's entity pushing). */
    public void push(Entity other) {
        // Only this entity gets nudged here; Minecraft's push moves both entities apart and skips
        // the pair when either has noPhysics or both ride the same vehicle.
        if (!isPushable()) {
            return;
        }
        double dx = getX() - other.getX();
        double dz = getZ() - other.getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) {
            return;
        }
        double length = Math.sqrt(max);
        double strength = Math.min(1.0, 1.0 / length) * 0.05;
        setDeltaMovement(deltaMovement.add(dx / length * strength, 0.0, dz / length * strength));
    }

    /** Whether this entity is solid to the other one's movement. */
    public boolean canBeCollidedWith(@Nullable Entity other) {
        return false;
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Applies damage on the server; true when it took effect. Entities without health ignore it. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** The base rule (removed, or fire against a fire-immune entity), then NeoForge's invulnerability event. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The base rule here lacks Minecraft's invulnerable flag and its check of the
        // fall-damage-immune entity-type tag.
        boolean base = isRemoved() || (fireImmune() && source.is(DamageTypeTags.IS_FIRE));
        return NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(this, source, base)).isInvulnerable();
    }

    /** Drops the stack as an item entity at this entity's feet; null for an empty stack. */
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    /** NeoForge's free-form data for mods, saved with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // ---- save / load ----

    /** Writes the base keys (Pos, Motion, Rotation, UUID, Fire, ...) and then the subclass's data. */
    public void saveWithoutId(ValueOutput output) {
        // Writes fewer keys than Minecraft, which also saves fall distance, air, invulnerability,
        // glowing, tags and more.
        output.store("Pos", Vec3.CODEC, position);
        output.store("Motion", Vec3.CODEC, deltaMovement);
        ValueOutput rotation = output.child("Rotation");
        rotation.putFloat("yaw", yRot);
        rotation.putFloat("pitch", xRot);
        output.putIntArray("UUID", EntityReference.uuidToInts(uuid));
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        if (noGravity) {
            output.putBoolean("NoGravity", true);
        }
        if (silent) {
            output.putBoolean("Silent", true);
        }
        if (customName != null) {
            // Only the plain text is stored, so colours and other styling are lost, unlike
            // Minecraft, which stores the full component.
            output.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            output.putBoolean("CustomNameVisible", true);
        }
        if (!persistentData.isEmpty()) {
            output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        }
        addAdditionalSaveData(output);
    }

    /** Reads what saveWithoutId wrote; missing keys leave the current values. */
    public void load(ValueInput input) {
        input.read("Pos", Vec3.CODEC).ifPresent(this::setPos);
        input.read("Motion", Vec3.CODEC).ifPresent(this::setDeltaMovement);
        input.child("Rotation").ifPresent(r -> {
            setYRot(r.getFloatOr("yaw", yRot));
            setXRot(r.getFloatOr("pitch", xRot));
        });
        input.getIntArray("UUID").filter(a -> a.length == 4).ifPresent(a -> uuid = EntityReference.uuidFromInts(a));
        remainingFireTicks = input.getIntOr("Fire", remainingFireTicks);
        onGround = input.getBooleanOr("OnGround", onGround);
        noGravity = input.getBooleanOr("NoGravity", false);
        silent = input.getBooleanOr("Silent", false);
        input.getString("CustomName").ifPresent(name -> customName = Component.literal(name));
        customNameVisible = input.getBooleanOr("CustomNameVisible", false);
        input.read("NeoForgeData", CompoundTag.CODEC).ifPresent(data -> persistentData.merge(data));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    public boolean isClientAuthoritative() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + ", id=" + id + ", pos=" + position + "]";
    }

    /**
     * In Minecraft each value also records whether the entity is destroyed and whether it is
     * saved, through shouldDestroy and shouldSave; this enum has neither.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
