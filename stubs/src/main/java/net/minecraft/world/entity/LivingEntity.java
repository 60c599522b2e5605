// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, effects, damage and death,
// equipment, and walking/flying physics with gravity and drag.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    // Ticks a corpse stays before it is removed, as in MC.
    private static final int DEATH_DURATION = 20;
    // Ticks of damage immunity after a hit; only a stronger hit gets through in the first half.
    private static final int INVULNERABLE_DURATION = 20;
    private static final float HURT_KNOCKBACK = 0.4F;

    public float yBodyRot;
    public float xxa;
    public float yya;
    public float zza;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;

    // Keyed by the attribute and effect objects themselves, so any holder of the same value finds them.
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float lastHurt;
    private boolean dead;
    private @Nullable LivingEntity lastHurtByMob;
    private @Nullable LivingEntity lastHurtMob;
    private @Nullable Boolean lineOfSightOverride;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        // Types that never went through EntityAttributeCreationEvent get the plain living attributes.
        if (supplier == null) {
            supplier = createLivingAttributes().build();
        }
        supplier.baseValues().forEach((attribute, base) -> {
            AttributeInstance instance = new AttributeInstance(attribute, this::onAttributeUpdated);
            instance.setBaseValue(base);
            attributes.put(attribute.value(), instance);
        });
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute.value());
    }

    /** The attribute's value with modifiers; an attribute the entity lacks counts at its default. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute.value());
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    // A lowered max health pulls the current health down with it, as in MC.
    private void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().value() == Attributes.MAX_HEALTH.value() && getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    // ---- effects ----

    /** Adds the effect, or strengthens/extends an existing one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        // Every effect is accepted here. MC first asks canBeAffected, which lets some entities
        // refuse certain effects, and it runs the effect's start or update hooks.
        MobEffectInstance current = activeEffects.get(effect.getEffect().value());
        if (current == null) {
            activeEffects.put(effect.getEffect().value(), effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    // ---- combat memory ----

    public @Nullable LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        // Here the attacker is kept until it is replaced. MC clears it once it dies or after 100
        // ticks without a new hit.
        lastHurtByMob = mob;
    }

    public @Nullable LivingEntity getLastAttacker() {
        return lastHurtByMob;
    }

    public @Nullable LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity living ? living : null;
    }

    /** A straight ray from eye to eye that no solid block interrupts (MC also ignores non-solid blocks). */
    public boolean hasLineOfSight(Entity other) {
        if (lineOfSightOverride != null) {
            return lineOfSightOverride;
        }
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = Math.sqrt(from.distanceToSqr(to));
        if (length > 128.0) {
            return false;
        }
        int steps = (int) Math.ceil(length / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            BlockPos pos = new BlockPos((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
            if (level().getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }

    /** Stand-in only: fixes hasLineOfSight's answer for tests; null goes back to the ray. */
    public void setLineOfSightOverride(@Nullable Boolean lineOfSight) {
        lineOfSightOverride = lineOfSight;
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    // ---- damage and death ----

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) {
            return false;
        }
        if (invulnerableTime > INVULNERABLE_DURATION / 2) {
            // Still recovering: only the part of a stronger hit that exceeds the last one lands.
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, amount - lastHurt);
        } else {
            invulnerableTime = INVULNERABLE_DURATION;
            hurtTime = 10;
            actuallyHurt(level, source, amount);
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        Entity pusher = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        if (pusher != null) {
            knockback(HURT_KNOCKBACK, pusher.getX() - getX(), pusher.getZ() - getZ(), source, 0.0F);
        }
        if (isDeadOrDying()) {
            makeSound(getDeathSound());
            die(source);
        } else {
            makeSound(getHurtSound(source));
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (!isInvulnerableTo(level, source)) {
            // Health drops by the full amount here. MC first reduces the damage through armor,
            // enchantments, resistance and absorption.
            setHealth(getHealth() - amount);
        }
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // The first three blocks of a fall are free, as in MC.
        float damage = (float) Math.ceil((fallDistance - 3.0) * multiplier);
        // The three free blocks and the unit scale are fixed here. MC reads them from the
        // SAFE_FALL_DISTANCE and FALL_DAMAGE_MULTIPLIER attributes.
        if (damage <= 0.0F || !(level() instanceof ServerLevel serverLevel)) {
            return false;
        }
        return hurtServer(serverLevel, source, damage);
    }

    /**
     * Pushes away from the direction (x, z), which points toward the source. blocked is the part MC's shields
     * stop; the stand-in has no shields.
     */
    public void knockback(double strength, double x, double z, DamageSource source, float blocked) {
        if (strength <= 0.0 || (x * x + z * z) < 1.0E-5) {
            return;
        }
        Vec3 v = getDeltaMovement();
        // The full strength is always used here. MC first scales it by one minus the entity's
        // KNOCKBACK_RESISTANCE.
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        if (source.getEntity() instanceof LivingEntity killer) {
            killer.setLastHurtMob(this);
        }
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
    }

    /** What a death leaves behind; the stand-in has no loot tables, so only subclasses drop things. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    /** One of the mob's own sounds, at its volume and voice pitch. */
    public void makeSound(@Nullable SoundEvent sound) {
        if (sound != null) {
            playSound(sound, getSoundVolume(), getVoicePitch());
        }
    }

    protected @Nullable SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected @Nullable SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    /**
     * This stub keeps no air supply, so nothing drowns. In MC, a false answer lets air run out
     * underwater, and drowning damage follows.
     */
    public boolean canBreatheUnderwater() {
        return false;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    /** Counts the corpse's ticks and removes it on the server when they are up. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= DEATH_DURATION && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    /** The AI (server side, while alive), then movement unless a client drives it, then pushing. */
    public void aiStep() {
        if (!level().isClientSide() && !isDeadOrDying()) {
            serverAiStep();
        }
        if (!isClientAuthoritative()) {
            travel();
        }
        if (!level().isClientSide()) {
            pushEntities();
        }
    }

    protected void serverAiStep() {
    }

    /** Moves by the velocity, then applies gravity and MC's drag (ground friction, air, water). */
    protected void travel() {
        // xxa, yya and zza play no part here, so only the current velocity moves the entity. MC
        // turns that input into acceleration, scaled by movement speed and block friction, before
        // moving.
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double vy = v.y - getGravity();
        double horizontalDrag;
        double verticalDrag;
        if (isInWater()) {
            horizontalDrag = getWaterSlowDown();
            verticalDrag = 0.8;
        } else {
            horizontalDrag = onGround() ? 0.546 : 0.91;
            verticalDrag = isNoGravity() ? 0.91 : 0.98;
        }
        setDeltaMovement(v.x * horizontalDrag, vy * verticalDrag, v.z * horizontalDrag);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    protected float getWaterSlowDown() {
        return 0.8F;
    }

    @Override
    public boolean isPushable() {
        return isAlive();
    }

    /** Pushes every pushable entity overlapping this one away. */
    protected void pushEntities() {
        for (Entity other : level().getEntitiesOfClass(Entity.class, getBoundingBox(), e -> e != this && e.isPushable())) {
            other.push(this);
        }
    }

    // ---- save / load ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", getHealth());
        // Only base values are written, each keyed by attribute id. MC saves a list that also
        // holds each attribute's modifiers, so modifiers are lost on reload here.
        ValueOutput bases = output.child("attributes");
        attributes.forEach((attribute, instance) -> {
            Identifier id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
            if (id != null) {
                bases.putDouble(id.toString(), instance.getBaseValue());
            }
        });
        if (!activeEffects.isEmpty()) {
            ValueOutput effects = output.child("active_effects");
            activeEffects.forEach((effect, instance) -> {
                Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
                if (id != null) {
                    // Only duration and amplifier are kept. MC also saves each effect's ambient,
                    // particle and icon flags.
                    effects.putIntArray(id.toString(), new int[] {instance.getDuration(), instance.getAmplifier()});
                }
            });
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.child("attributes").ifPresent(bases -> attributes.forEach((attribute, instance) -> {
            Identifier id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
            if (id != null) {
                instance.setBaseValue(bases.getDoubleOr(id.toString(), instance.getBaseValue()));
            }
        }));
        Optional<ValueInput> effects = input.child("active_effects");
        if (effects.isPresent()) {
            activeEffects.clear();
            for (Identifier id : BuiltInRegistries.MOB_EFFECT.keySet()) {
                MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(id);
                effects.get().getIntArray(id.toString()).filter(a -> a.length == 2 && effect != null).ifPresent(a ->
                        addEffect(new MobEffectInstance(Holder.direct(effect), a[0], a[1])));
            }
        }
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
