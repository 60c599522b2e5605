package com.selranor.puffsprout.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.goal.CombatStateGoal;
import com.selranor.puffsprout.entity.goal.DodgeProjectileGoal;
import com.selranor.puffsprout.entity.goal.GlanceAtNearbyGoal;
import com.selranor.puffsprout.entity.goal.IdleVariantGoal;
import com.selranor.puffsprout.entity.goal.ItemFetchGoal;
import com.selranor.puffsprout.entity.goal.NeutralFollowGoal;
import com.selranor.puffsprout.entity.goal.PlayStateGoal;
import com.selranor.puffsprout.entity.goal.StealthStateGoal;
import com.selranor.puffsprout.entity.goal.WindChargeGoal;
import com.selranor.puffsprout.item.JournalItem;
import com.selranor.puffsprout.register.ModCriteriaTriggers;
import com.selranor.puffsprout.register.ModDataComponents;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.ColorCollection;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class PuffsproutEntity extends PathfinderMob implements GeoEntity, OwnableEntity {

    private static final Map<Item, DyeColor> WOOL_TO_COLOR = new HashMap<>();

    static {
        // Maps each colored wool item to its DyeColor. mobInteract uses these keys as the set of
        // items that dye the headband.
        ColorCollection.zipApply(Items.WOOL, ColorCollection.VALUES, WOOL_TO_COLOR::put);
    }

    public enum State implements StringRepresentable {
        NEUTRAL, FETCHING, COMBAT, STEALTH;

        private static final State[] VALUES = values();

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static State byOrdinal(int i) {
            // Out-of-range ordinals from saves or synced data fall back to NEUTRAL instead of
            // throwing. The other byOrdinal methods follow the same rule with their own default.
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : NEUTRAL;
        }
    }

    public enum Mode implements StringRepresentable {
        FOLLOW, SIT, PLAY;

        private static final Mode[] VALUES = values();

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Mode byOrdinal(int i) {
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : FOLLOW;
        }

        // Older Puffsprout saves serialised a boolean "Staying" rather than the Mode enum
        // value. Treat Staying=true as SIT so pre-existing stay state is preserved
        public static Mode fromLegacyStaying(boolean staying) {
            return staying ? SIT : FOLLOW;
        }
    }

    // Gameplay knobs read from Config
    private static int REACTION_DURATION_TICKS() { return Config.reactionDurationTicks; }
    private static int TRANSLATING_WINDOW() { return Config.translatingWindow; }
    private static int LEVEL_UP_TICKS_DURATION() { return Config.levelUpSparkleDuration; }
    private static float EAR_FLICK_CHANCE() { return (float) Config.earFlickChance; }
    private static int EAR_FLICK_SINGLE_TICKS() { return Config.earFlickSingleTicks; }
    private static int EAR_FLICK_BOTH_TICKS() { return Config.earFlickBothTicks; }

    // Point categories that unspent points can be spent on
    public enum StatType { COMBAT, FETCH, STEALTH }

    public enum AffectionTier implements StringRepresentable {
        STRANGER, ACQUAINTANCE, FRIEND, BONDED;

        private static final AffectionTier[] VALUES = values();

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static AffectionTier byOrdinal(int i) {
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : STRANGER;
        }
    }

    public enum Trait implements StringRepresentable {
        NONE, FEISTY, SNEAKY, FETCHER;

        private static final Trait[] VALUES = values();

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Trait byOrdinal(int i) {
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : NONE;
        }
    }

    public enum EquippedAbility implements StringRepresentable {
        NONE, COMBAT_BARRIER, COMBAT_WINDBURST, STEALTH_DECOY, STEALTH_INVISIBILITY;

        private static final EquippedAbility[] VALUES = values();

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static EquippedAbility byOrdinal(int i) {
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : NONE;
        }
    }

    // Whether the player has enough points in the relevant stat to equip the ability
    public static boolean isAbilityUnlocked(EquippedAbility ability, int combatPoints, int fetchPoints, int stealthPoints) {
        return switch (ability) {
            case NONE -> false;
            case COMBAT_BARRIER -> combatPoints >= Config.abilityUnlockCombatBarrier;
            case COMBAT_WINDBURST -> combatPoints >= Config.abilityUnlockCombatWindburst;
            case STEALTH_DECOY -> stealthPoints >= Config.abilityUnlockStealthDecoy;
            case STEALTH_INVISIBILITY -> stealthPoints >= Config.abilityUnlockStealthInvisibility;
        };
    }

    // Whether the ability's master config toggle is on
    public static boolean isAbilityEnabled(EquippedAbility ability) {
        return switch (ability) {
            case NONE -> false;
            case COMBAT_BARRIER -> Config.enableCombatBarrier;
            case COMBAT_WINDBURST -> Config.enableWindBurst;
            case STEALTH_DECOY -> Config.enableDecoy;
            case STEALTH_INVISIBILITY -> Config.enableInvisibility;
        };
    }

    // Short neutral idle moods so the neutral stance isn't perpetually identical; DEFAULT is the
    // resting variant. Synced so the client plays the matching clip
    public enum IdleVariant {
        DEFAULT, ALERT, STARTLE, SLEEPY, FLOURISH;

        private static final IdleVariant[] VALUES = values();

        public static IdleVariant byOrdinal(int i) {
            return (i >= 0 && i < VALUES.length) ? VALUES[i] : DEFAULT;
        }
    }

    // Height difference to the owner that triggers flight; read from Config
    static double FLY_TRIGGER_HEIGHT_DIFF() { return Config.flyTriggerHeightDiff; }

    // Gecko animation cache for this entity; provides per-instance animation data management
    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    // Owner-progression subsystem — points, traits, affection tiers, level-based stats
    private final PetProgression progression = new PetProgression(this);
    // Ability subsystem — equipping and using abilities
    private final PetAbilities abilities = new PetAbilities(this);
    // Movement and AI-navigation subsystem — flight rotation, owner teleport, play-boundary leash
    private final PetMovement movement = new PetMovement(this);

    // Fallback owner UUID kept in sync with the synced owner reference
    private @Nullable UUID ownerUUID;
    /**
     * Null until registerGoals runs; computeState treats null as not fetching.
     */
    private @Nullable ItemFetchGoal itemFetchGoal;
    // Spend history; appended on spend, popped newest-first
    private final ArrayDeque<StatType> pointSpendOrder = new ArrayDeque<>();
    // Accumulates tick intervals for passive affection; resets when owner is out of range
    private int affectionTickCounter;
    // Cached owner lookup to avoid re-resolving the entity reference on every AI tick
    private @Nullable Player cachedOwner;
    // Counts server ticks between regen pulses
    private int regenTickCounter;
    // Last tick this pet was damaged, used to gate regen so combat keeps HP lower
    private int lastDamageTick = 0;
    // Tracks the start of the current rolling fetch-XP window, and how much XP has already been
    // granted inside it — reset when the window elapses, capped by Config.fetchXpCapPerMinute so
    // item-fetching can't level the pet infinitely.
    private long fetchXpWindowStartTick = Long.MIN_VALUE;
    private int fetchXpGrantedInWindow;
    // Absolute game tick when the next wind charge is allowed
    private long windChargeReadyAtTick;
    // Optional anchor position set by Play mode; null in all other modes
    private @Nullable BlockPos playAnchor;
    // Secondary play anchor; cleared when leaving Play mode
    private @Nullable BlockPos playmateAnchor;
    // Client-side ticks remaining for current ear-flick animation; 0 = no flick active
    private int earFlickTimer = 0;
    // 1=LEFT, 2=RIGHT, 3=BOTH; only valid when earFlickTimer > 0 on client
    private int earFlickType = 0;
    // Game tick of the last detected non-trivial movement; compared against tickCount for TRANSLATING state
    private int lastMovementTick = 0;
    // Previous-tick ground flag; detects the airborne-to-grounded transition for the landing snap
    private boolean wasOnGround = false;
    // Glance posture flag, toggled through setGlancing
    private boolean glancing = false;
    // Server-driven gating: stealthActive survives FETCHING interruption; single source of truth
    private boolean stealthActive = false;
    // Ticks left in the capture countdown, started from Config.captureTicks
    private int captureTicks = 0;
    // UUID of the player who initiated the capture; used on completion to resolve the server-side player for inventory delivery
    private @Nullable UUID capturingPlayerUUID = null;

    /**
     * Must match the three 0-based cases in traitAccessorForTier and traitUnlockLevelForTier.
     */
    public static final int TRAIT_TIER_COUNT = 3;
    // Max degrees per tick the pet turns (yaw and pitch) toward its flight direction
    static final float ROTATION_TURN_SPEED = 20.0f;
    // Pitch cap at ±85°; below the gimbal-lock boundary, poses stay readable
    private static final float MAX_FLIGHT_PITCH = 85.0f;
    // Squared-distance floor for flight-direction significance; avoids jitter on near-zero deltas
    private static final double FLIGHT_DELTA_EPSILON_SQ = 1.0E-4;
    // Movement thresholds for the translating check; the horizontal one is compared against
    // horizontalDistanceSqr(), the vertical one against the absolute vertical speed while off the
    // ground (on the ground, gravity leaves a steady downward speed at rest)
    private static final double MOVEMENT_HORIZONTAL_THRESHOLD_SQ = 0.002;
    private static final double MOVEMENT_VERTICAL_THRESHOLD = 0.04;

    // Ordinal of the current State enum value for client-side reads
    private static final EntityDataAccessor<Integer> STATE_ORDINAL =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Owner stored as an Optional living-entity reference; empty means unowned
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> OWNER_UUID =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    // Ordinal of the Mode enum; synced so the client can drive the matching animation posture
    private static final EntityDataAccessor<Integer> MODE =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Current level; clamped to Config.maxLevel on load
    private static final EntityDataAccessor<Integer> LEVEL =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // XP accumulated toward the next level, synced for GUI progress bar display
    private static final EntityDataAccessor<Integer> XP =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Spent combat points; drive the attack damage bonus and combat ability unlocks
    private static final EntityDataAccessor<Integer> COMBAT_POINTS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Spent fetch points; scale the item-grab radius beyond the configured search radius
    private static final EntityDataAccessor<Integer> FETCH_POINTS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Spent stealth points; scale the stealth scan radius and gate stealth ability unlocks
    private static final EntityDataAccessor<Integer> STEALTH_POINTS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Headband color as stored from DyeColor.getTextColor(); -1 is the no-headband sentinel
    private static final EntityDataAccessor<Integer> HEADBAND_COLOR =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Current affection score synced to client so the GUI tab can show tier progress without a packet
    private static final EntityDataAccessor<Integer> AFFECTION =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Player-chosen traits at tiers 1-3; NONE means the tier is not yet picked
    private static final EntityDataAccessor<Integer> TRAIT_TIER_1 =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TRAIT_TIER_2 =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TRAIT_TIER_3 =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Which ability is slotted; EquippedAbility.NONE means no ability is slotted
    private static final EntityDataAccessor<Integer> EQUIPPED_ABILITY =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Game tick when ability use is allowed again
    private static final EntityDataAccessor<Long> ABILITY_READY_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    // Current neutral idle variant; rolled server-side and synced so the client plays the matching animation
    private static final EntityDataAccessor<Integer> IDLE_VARIANT =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Synced so the client can render the level-up sparkle particle without a network packet
    private static final EntityDataAccessor<Integer> LEVEL_UP_TICKS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Synced so the client can gate animation and disable AI codepaths during the capture holdup
    private static final EntityDataAccessor<Boolean> IS_CAPTURING =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.BOOLEAN);
    // Which reaction animation the client should play: 0=none, 1=pet, 2=feed
    private static final EntityDataAccessor<Integer> REACTION_TYPE =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Countdown for the shoot animation; the state controller plays ANIM_SHOOT while it is above zero
    private static final EntityDataAccessor<Integer> WIND_CHARGE_TICKS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Server-tick stamp of the most recent pet; drives the pet cooldown to rate-limit affection reward
    private static final EntityDataAccessor<Long> LAST_PET_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    // Server-tick stamp of the most recent successful feed
    private static final EntityDataAccessor<Long> LAST_FEED_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    // Lifetime stat counters, synced to the client
    private static final EntityDataAccessor<Integer> TOTAL_FED_COUNT =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TOTAL_KILL_COUNT =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TOTAL_ITEMS_FETCHED =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TOTAL_BALLS_THROWN =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Server-tick stamp of the first time the pet crossed into each affection tier; Long.MIN_VALUE / 2 means not yet reached
    private static final EntityDataAccessor<Long> TIER_ACQUAINTANCE_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> TIER_FRIEND_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> TIER_BONDED_TICK =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.LONG);
    // Remaining ticks of the current reaction; REACTION_TYPE says which reaction it is
    private static final EntityDataAccessor<Integer> REACTION_TICKS =
            SynchedEntityData.defineId(PuffsproutEntity.class, EntityDataSerializers.INT);
    // Synced int values for REACTION_TYPE; 0 means no active reaction
    private static final int REACTION_NONE = 0;
    private static final int REACTION_PET = 1;
    private static final int REACTION_FEED = 2;
    // hurtTime above this plays the hurt animation
    private static final int HURT_ANIMATION_THRESHOLD = 6;
    // Stable identifiers keep the modifier map deduplicated across level-up updates
    private static final Identifier LEVEL_HEALTH_BONUS_ID = Puffsprout.id("level_health_bonus");
    private static final Identifier COMBAT_POINTS_BONUS_ID = Puffsprout.id("combat_points_bonus");

    // ── Animation presets ──────────────────────────────────────────────────────
    // Each constant maps one FSM state to a named Geckolib animation clip.
    // thenLoop() tells the renderer to repeat that clip indefinitely.
    static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("animation.puffsprout.idle");
    private static final RawAnimation ANIM_FETCH = RawAnimation.begin().thenLoop("animation.puffsprout.fetch");
    private static final RawAnimation ANIM_COMBAT = RawAnimation.begin().thenLoop("animation.puffsprout.combat");
    private static final RawAnimation ANIM_STEALTH = RawAnimation.begin().thenLoop("animation.puffsprout.stealth");
    private static final RawAnimation ANIM_STAY = RawAnimation.begin().thenLoop("animation.puffsprout.stay");
    // Looping play animation for Play mode
    private static final RawAnimation ANIM_PLAY = RawAnimation.begin().thenLoop("animation.puffsprout.play");
    // Short alert mood plays once then settles back into the idle loop
    private static final RawAnimation ANIM_IDLE_ALERT = RawAnimation.begin()
            .thenPlay("animation.puffsprout.idle_alert")
            .thenLoop("animation.puffsprout.idle");
    // Startled mood plays once then settles back into the idle loop
    private static final RawAnimation ANIM_STARTLE = RawAnimation.begin()
            .thenPlay("animation.puffsprout.startle")
            .thenLoop("animation.puffsprout.idle");
    // Sleepy mood loops until the variant rolls off
    private static final RawAnimation ANIM_SLEEPY = RawAnimation.begin().thenLoop("animation.puffsprout.sleepy");
    // One-shot hurt reaction, then the idle loop
    private static final RawAnimation ANIM_HURT =
            RawAnimation.begin().thenPlay("animation.puffsprout.hurt").thenLoop("animation.puffsprout.idle");
    // One-shot death clip
    private static final RawAnimation ANIM_DEATH =
            RawAnimation.begin().thenPlay("animation.puffsprout.death");
    // One-shot shrink-out capture clip
    private static final RawAnimation ANIM_CAPTURE =
            RawAnimation.begin().thenPlay("animation.puffsprout.capture");
    // One-shot level-up celebration; plays once then loops idle so the pet remains expressive
    private static final RawAnimation ANIM_LEVELUP =
            RawAnimation.begin().thenPlay("animation.puffsprout.levelup").thenLoop("animation.puffsprout.idle");
    // One-shot wind-charge shoot pose plays once then loops idle so the pet remains expressive
    private static final RawAnimation ANIM_SHOOT =
            RawAnimation.begin().thenPlay("animation.puffsprout.shoot").thenLoop("animation.puffsprout.idle");
    // One-shot pet-reaction plays once then loops idle; keeps the pet expressive rather than frozen
    private static final RawAnimation ANIM_PET_REACT =
            RawAnimation.begin().thenPlay("animation.puffsprout.pet_react").thenLoop("animation.puffsprout.idle");
    // Shared one-shot feed-reaction animation used while REACTION_FEED overlay is active
    private static final RawAnimation ANIM_FEED_REACT =
            RawAnimation.begin().thenPlay("animation.puffsprout.feed_react").thenLoop("animation.puffsprout.idle");
    // Walk cycle for ground translation
    static final RawAnimation ANIM_WALK = RawAnimation.begin().thenLoop("animation.puffsprout.walk");
    // One-shot flourish plays once then loops idle
    private static final RawAnimation ANIM_FLOURISH =
            RawAnimation.begin().thenPlay("animation.puffsprout.flourish").thenLoop("animation.puffsprout.idle");
    // Ear flick additive animations; played on client only, blended over the locomotion state
    private static final RawAnimation ANIM_EAR_FLICK_LEFT =
            RawAnimation.begin().thenPlay("animation.puffsprout.ear_flick_left");
    private static final RawAnimation ANIM_EAR_FLICK_RIGHT =
            RawAnimation.begin().thenPlay("animation.puffsprout.ear_flick_right");
    private static final RawAnimation ANIM_EAR_FLICK_BOTH =
            RawAnimation.begin().thenPlay("animation.puffsprout.ear_flick_both");

    // NBT keys
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_MODE = "Mode";
    private static final String TAG_PLAY_ANCHOR_X = "PlayAnchorX";
    private static final String TAG_PLAY_ANCHOR_Y = "PlayAnchorY";
    private static final String TAG_PLAY_ANCHOR_Z = "PlayAnchorZ";
    private static final String TAG_LEVEL = "Level";
    private static final String TAG_XP = "Xp";
    private static final String TAG_COMBAT_POINTS = "CombatPoints";
    private static final String TAG_FETCH_POINTS = "BuildPoints";
    private static final String TAG_STEALTH_POINTS = "StealthPoints";
    // Affection persists so progression survives server restarts
    private static final String TAG_AFFECTION = "Affection";
    // Trait tiers 1-3, each saved as the Trait ordinal; tier 1 uses the key "Trait"
    private static final String TAG_TRAIT_TIER_1 = "Trait";
    private static final String TAG_TRAIT_TIER_2 = "TraitTier2";
    private static final String TAG_TRAIT_TIER_3 = "TraitTier3";
    private static final String TAG_POINT_SPEND_ORDER = "PointSpendOrder";
    // Headband color; -1 sentinel means no headband is worn
    private static final String TAG_HEADBAND_COLOR = "HeadbandColor";
    // Absolute game tick of last successful pet interaction; used to restore cooldown on load
    private static final String TAG_LAST_PET_TICK = "LastPetTick";
    // Absolute tick when the next wind charge is allowed; restored so cooldown survives server restart
    private static final String TAG_WIND_CHARGE_READY_TICK = "WindChargeReadyTick";
    // Currently equipped ability ordinal and its cooldown expiry tick
    private static final String TAG_EQUIPPED_ABILITY = "EquippedAbility";
    private static final String TAG_ABILITY_READY_TICK = "AbilityReadyTick";
    // Lifetime counters and tier-cross ticks so progression and stat-tracking survive restart
    private static final String TAG_LAST_FEED_TICK = "LastFeedTick";
    private static final String TAG_TOTAL_FED_COUNT = "TotalFedCount";
    private static final String TAG_TOTAL_KILL_COUNT = "TotalKillCount";
    private static final String TAG_TOTAL_ITEMS_FETCHED = "TotalItemsFetched";
    private static final String TAG_TOTAL_BALLS_THROWN = "TotalBallsThrown";
    private static final String TAG_TIER_ACQUAINTANCE_TICK = "TierAcquaintanceTick";
    private static final String TAG_TIER_FRIEND_TICK = "TierFriendTick";
    private static final String TAG_TIER_BONDED_TICK = "TierBondedTick";
    // Legacy save key read on load to migrate old boolean staying state to Mode.SIT
    private static final String TAG_STAYING = "Staying";
    // Key in the capture item's custom data that carries the pet's display name
    private static final String TAG_PET_NAME = "PuffsproutPetName";

    public PuffsproutEntity(EntityType<? extends PuffsproutEntity> type, Level level) {
        super(type, level);
        // Replace the default move control so the pet can fly freely in 3D
        this.moveControl = new FlyingMoveControl(this, 20, true);
        // Zero water pathfinding costs so routes over or along water aren't avoided
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        this.setPathfindingMalus(PathType.WATER_BORDER, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, Config.maxHealth)
                .add(Attributes.MOVEMENT_SPEED, Config.movementSpeed)
                .add(Attributes.FOLLOW_RANGE, Config.followRange)
                .add(Attributes.FLYING_SPEED, Config.flyingSpeed)
                .add(Attributes.ATTACK_DAMAGE, Config.attackDamage);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // No step sound; Puffsprout floats rather than walks
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return ModSounds.AMBIENT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.DEATH.get();
    }

    @Override
    protected float getSoundVolume() {
        return 0.5F;
    }

    @Override
    public float getVoicePitch() {
        // The difference of two uniform floats gives a triangular spread: pitch from 0.7 to 1.3,
        // most often near 1.0.
        return (this.random.nextFloat() - this.random.nextFloat()) * 0.3F + 1.0F;
    }

    // Single play point for context sounds (reactions, eat, headband, etc.) so the master
    // volume multiplier is applied once instead of at every call site. Skips silent entities.
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!this.isSilent()) {
            // A null player sends the sound to every nearby player.
            level().playSound(null, this, sound, getSoundSource(), volume * (float) Config.soundVolumeMaster, pitch);
        }
    }

    @Override
    public int getAmbientSoundInterval() {
        return Config.ambientSoundInterval;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STATE_ORDINAL, State.NEUTRAL.ordinal());
        builder.define(OWNER_UUID, Optional.empty());
        builder.define(MODE, Mode.FOLLOW.ordinal());
        builder.define(LEVEL, 1);
        builder.define(XP, 0);
        builder.define(COMBAT_POINTS, 0);
        builder.define(FETCH_POINTS, 0);
        builder.define(STEALTH_POINTS, 0);
        // -1 is the no-headband sentinel
        builder.define(HEADBAND_COLOR, -1);
        builder.define(AFFECTION, 0);
        builder.define(TRAIT_TIER_1, Trait.NONE.ordinal());
        builder.define(TRAIT_TIER_2, Trait.NONE.ordinal());
        builder.define(TRAIT_TIER_3, Trait.NONE.ordinal());
        builder.define(IDLE_VARIANT, IdleVariant.DEFAULT.ordinal());
        // Seed cooldown timestamps far in the past so new pets are immediately interactable
        builder.define(LAST_PET_TICK, Long.MIN_VALUE / 2);
        builder.define(LAST_FEED_TICK, Long.MIN_VALUE / 2);
        builder.define(TOTAL_FED_COUNT, 0);
        builder.define(TOTAL_KILL_COUNT, 0);
        builder.define(TOTAL_ITEMS_FETCHED, 0);
        builder.define(TOTAL_BALLS_THROWN, 0);
        // Tier-cross ticks also seed to the Long.MIN_VALUE / 2 sentinel so subtracting them
        // from the game time can't overflow
        builder.define(TIER_ACQUAINTANCE_TICK, Long.MIN_VALUE / 2);
        builder.define(TIER_FRIEND_TICK, Long.MIN_VALUE / 2);
        builder.define(TIER_BONDED_TICK, Long.MIN_VALUE / 2);
        builder.define(REACTION_TICKS, 0);
        builder.define(LEVEL_UP_TICKS, 0);
        builder.define(IS_CAPTURING, false);
        builder.define(REACTION_TYPE, REACTION_NONE);
        builder.define(WIND_CHARGE_TICKS, 0);
        builder.define(EQUIPPED_ABILITY, EquippedAbility.NONE.ordinal());
        builder.define(ABILITY_READY_TICK, 0L);
    }

    // ── Progression data ──────────────────────────────────────────────────────

    public int getLevel() {
        return entityData.get(LEVEL);
    }

    public int getXp() {
        return entityData.get(XP);
    }

    // XP threshold to reach the given level; scales linearly from Config.levelXpBase by
    // Config.levelXpGrowth — shared by both XP progression and the progress bar denominator
    static int xpRequiredForLevel(int level) {
        // Level 1 needs exactly levelXpBase. With a base of 100 and growth of 50, level 3 needs
        // 200.
        return Config.levelXpBase + (level - 1) * Config.levelXpGrowth;
    }

    // Threshold for the next level; drives both XP progression and the GUI progress bar
    public int xpForNextLevel() {
        return xpRequiredForLevel(getLevel());
    }

    public int getCombatPoints() {
        return entityData.get(COMBAT_POINTS);
    }

    public int getFetchPoints() {
        return entityData.get(FETCH_POINTS);
    }

    public int getStealthPoints() {
        return entityData.get(STEALTH_POINTS);
    }

    // Debug-only setters: write directly to entityData without applying the normal side-effects
    // so the dev tool stays a pure numeric override

    public void debugSetLevel(int level) {
        // Floored at 1 but not capped at Config.maxLevel.
        entityData.set(LEVEL, Math.max(1, level));
    }

    public void debugSetXp(int xp) {
        entityData.set(XP, Math.max(0, xp));
    }

    public void debugSetAffection(int amount) {
        entityData.set(AFFECTION, Math.max(0, amount));
    }

    public void debugSetPoints(StatType type, int points) {
        int clamped = Math.max(0, points);
        switch (type) {
            case COMBAT -> entityData.set(COMBAT_POINTS, clamped);
            case FETCH -> entityData.set(FETCH_POINTS, clamped);
            case STEALTH -> entityData.set(STEALTH_POINTS, clamped);
        }
    }

    public void debugSetTrait(int tier, Trait trait) {
        EntityDataAccessor<Integer> accessor = traitAccessorForTier(tier);
        if (accessor != null) {
            entityData.set(accessor, trait.ordinal());
        }
    }

    public int getHeadbandColor() {
        return entityData.get(HEADBAND_COLOR);
    }

    public void setHeadbandColor(int color) {
        entityData.set(HEADBAND_COLOR, color);
    }

    public boolean hasHeadband() {
        return entityData.get(HEADBAND_COLOR) != -1;
    }

    // Remaining shoot-animation ticks; the animation predicate keeps the shoot clip while this is above zero
    public int getWindChargeTicks() {
        return entityData.get(WIND_CHARGE_TICKS);
    }

    public void setWindChargeTicks(int ticks) {
        entityData.set(WIND_CHARGE_TICKS, ticks);
    }

    public EquippedAbility getEquippedAbility() {
        return EquippedAbility.byOrdinal(entityData.get(EQUIPPED_ABILITY));
    }

    public void setEquippedAbility(Player player, EquippedAbility ability) {
        abilities.setEquippedAbility(player, ability);
    }

    // Package-private raw sync setters used by PetAbilities to keep state mutation on the entity.
    void setEquippedAbilityOrdinal(int ordinal) {
        entityData.set(EQUIPPED_ABILITY, ordinal);
    }

    void setAbilityReadyTick(long tick) {
        entityData.set(ABILITY_READY_TICK, tick);
    }

    public boolean isAbilityOnCooldown() {
        return getAbilityCooldownRemainingTicks() > 0L;
    }

    public long getAbilityCooldownRemainingTicks() {
        // The difference goes negative once expired and is clamped to 0. The 0L seed always lies
        // in the past.
        return Math.max(0L, entityData.get(ABILITY_READY_TICK) - level().getGameTime());
    }

    // Fires the equipped ability if off cooldown; returns true on success so the right-click is consumed
    public boolean useEquippedAbility(Player player) {
        return abilities.useEquippedAbility(player);
    }

    public boolean isCapturing() {
        return entityData.get(IS_CAPTURING);
    }

    public boolean isTranslating() {
        // With a window of 10, a pet that last moved at tick 95 reads as translating through tick
        // 104.
        return tickCount - lastMovementTick < TRANSLATING_WINDOW();
    }

    // Glance posture flag
    public boolean isGlancing() {
        return glancing;
    }

    public void setGlancing(boolean glancing) {
        this.glancing = glancing;
    }

    // Server-authoritative stealth flag — separate from the FETCHING state because the pet can
    // glide into stealth, be preempted by an item grab, and return to stealth once the drop is resolved
    public boolean isStealthActive() {
        return stealthActive;
    }

    public void setStealthActive(boolean active) {
        this.stealthActive = active;
    }

    // Picks which locomotion clip plays while the pet is translating without an active goal-assigned state:
    // walk cycle on ground, idle while airborne; pure and static so it can be tested without an entity
    static RawAnimation selectTranslatingAnimation(boolean onGround) {
        return onGround ? ANIM_WALK : ANIM_IDLE;
    }

    public int getUnspentPoints() {
        // At level 5 with pointsPerLevel 2, 8 points have been earned; with 3 spent, 5 remain.
        // Level 1 earns none. The clamp to zero covers spent totals raised past the earned total
        // by the debug setters.
        int totalEarned = (getLevel() - 1) * Config.pointsPerLevel;
        int spent = getCombatPoints() + getFetchPoints() + getStealthPoints();
        return Math.max(0, totalEarned - spent);
    }

    // ── Affection ──────────────────────────────────────────────────────────────

    public int getAffection() {
        return entityData.get(AFFECTION);
    }

    public Trait getTrait(int tier) {
        EntityDataAccessor<Integer> accessor = traitAccessorForTier(tier);
        return accessor == null ? Trait.NONE : Trait.byOrdinal(entityData.get(accessor));
    }

    /**
     * Tier 0 is TRAIT_TIER_1. Any other tier yields null, which getTrait reads as NONE and
     * debugSetTrait ignores.
     */
    private static @Nullable EntityDataAccessor<Integer> traitAccessorForTier(int tier) {
        return switch (tier) {
            case 0 -> TRAIT_TIER_1;
            case 1 -> TRAIT_TIER_2;
            case 2 -> TRAIT_TIER_3;
            default -> null;
        };
    }

    /**
     * Unlike the accessor lookup, an invalid tier here throws.
     */
    public static int traitUnlockLevelForTier(int tier) {
        return switch (tier) {
            case 0 -> Config.traitUnlockLevel;
            case 1 -> Config.traitUnlockLevel2;
            case 2 -> Config.traitUnlockLevel3;
            default -> throw new IllegalArgumentException("Invalid trait tier: " + tier);
        };
    }

    public void pickTrait(Player player, int tier, Trait trait) {
        progression.pickTrait(player, tier, trait);
    }

    /**
     * Returns 0 to 3. The radius and cooldown formulas scale by this count.
     */
    private int traitTierMatchCount(Trait trait) {
        int count = 0;
        for (int tier = 0; tier < TRAIT_TIER_COUNT; tier++) {
            if (getTrait(tier) == trait) count++;
        }
        return count;
    }

    public AffectionTier getAffectionTier() {
        int affection = getAffection();
        // Checked from the highest tier down, so the first threshold reached wins.
        if (affection >= Config.affectionTierBonded) return AffectionTier.BONDED;
        if (affection >= Config.affectionTierFriend) return AffectionTier.FRIEND;
        if (affection >= Config.affectionTierAcquaintance) return AffectionTier.ACQUAINTANCE;
        return AffectionTier.STRANGER;
    }

    // Currently rolled neutral idle variant; the client animation predicate reads this to pick the clip
    public IdleVariant getIdleVariant() {
        return IdleVariant.byOrdinal(entityData.get(IDLE_VARIANT));
    }

    public void setIdleVariant(IdleVariant variant) {
        entityData.set(IDLE_VARIANT, variant.ordinal());
    }

    // Returns the squared triggerDist at which the follow and return-to-owner goals should engage.
    // Bonded pets reach out from farther so they always feel connected to their owner; all other
    // tiers use the passed base distance unchanged. Callers must pass the already-squared base value.
    public double getFollowTriggerDistanceSq(double baseDistanceSq) {
        if (getAffectionTier() == AffectionTier.BONDED) {
            double mult = Config.bondedFollowDistanceMultiplier;
            // The multiplier is squared because the input is already squared. A base of 10 blocks
            // (100) with a multiplier of 1.5 gives 225, which is 15 blocks.
            return baseDistanceSq * mult * mult;
        }
        return baseDistanceSq;
    }

    public void addAffection(int amount) {
        progression.addAffection(amount);
    }

    public void subtractAffection(int amount) {
        progression.subtractAffection(amount);
    }

    // Records the tick the pet crossed into a tier; STRANGER has no stamp
    void setTierReachedTick(AffectionTier tier, long tick) {
        // STRANGER has no field, so stamping it does nothing.
        EntityDataAccessor<Long> field = switch (tier) {
            case STRANGER -> null;
            case ACQUAINTANCE -> TIER_ACQUAINTANCE_TICK;
            case FRIEND -> TIER_FRIEND_TICK;
            case BONDED -> TIER_BONDED_TICK;
        };
        if (field != null) {
            entityData.set(field, tick);
        }
    }

    // Owner pet interaction; rate-limited by Config.affectionPetCooldownTicks
    public void petByOwner(Player player) {
        if (level().isClientSide()) return;
        // Only the resolved owner counts. While the owner cannot be resolved, petting does
        // nothing.
        if (!player.equals(getOwner())) return;
        // The cooldown is checked before anything is stamped, so a pet during cooldown neither
        // resets the timer nor grants anything.
        if (getPetCooldownRemainingTicks() > 0) return;
        entityData.set(LAST_PET_TICK, level().getGameTime());
        progression.addAffection(Config.affectionPerPet);
        entityData.set(REACTION_TYPE, REACTION_PET);
        playReaction();
        spawnHeartParticles();
        addXp(Config.xpPerPet);
    }

    // Server-tick stamp of the most recent successful pet interaction
    public long getLastPetTick() {
        return entityData.get(LAST_PET_TICK);
    }

    // Remaining ticks until the next pet interaction is allowed
    public long getPetCooldownRemainingTicks() {
        // With the Long.MIN_VALUE / 2 seed the elapsed time is huge but cannot overflow, so a new
        // pet is off cooldown at once.
        long elapsed = level().getGameTime() - getLastPetTick();
        return Math.max(0L, Config.affectionPetCooldownTicks - elapsed);
    }

    // Lifetime stat counters; only the server increments them
    public int getTotalFedCount() { return entityData.get(TOTAL_FED_COUNT); }
    public void incrementFedCount() {
        if (level().isClientSide()) return;
        entityData.set(TOTAL_FED_COUNT, getTotalFedCount() + 1);
    }

    public int getTotalKillCount() { return entityData.get(TOTAL_KILL_COUNT); }
    public void incrementKillCount() {
        if (level().isClientSide()) return;
        entityData.set(TOTAL_KILL_COUNT, getTotalKillCount() + 1);
    }

    public int getTotalItemsFetched() { return entityData.get(TOTAL_ITEMS_FETCHED); }
    public void incrementItemsFetched() {
        if (level().isClientSide()) return;
        entityData.set(TOTAL_ITEMS_FETCHED, getTotalItemsFetched() + 1);
    }

    // Grants fetch-XP under a rolling cap so item-fetching can't level the pet indefinitely.
    public void grantFetchXp(int amount) {
        // Zero or negative amounts are ignored and do not open a window.
        if (level().isClientSide() || amount <= 0) return;
        long now = level().getGameTime();
        // The Long.MIN_VALUE check comes first, so the very first grant opens a window without
        // computing now minus Long.MIN_VALUE. A window restarts only when a grant arrives at least
        // fetchXpWindowTicks after its start, not on a timer.
        if (fetchXpWindowStartTick == Long.MIN_VALUE || (now - fetchXpWindowStartTick) >= Config.fetchXpWindowTicks) {
            fetchXpWindowStartTick = now;
            fetchXpGrantedInWindow = 0;
        }
        // With a cap of 100 and 90 already granted in this window, a grant of 30 gives only 10.
        // The other 20 is dropped, not carried into the next window.
        int allowed = Math.max(0, Config.fetchXpCapPerMinute - fetchXpGrantedInWindow);
        int granted = Math.min(amount, allowed);
        if (granted > 0) {
            addXp(granted);
            fetchXpGrantedInWindow += granted;
        }
    }

    public int getTotalBallsThrown() { return entityData.get(TOTAL_BALLS_THROWN); }
    public void incrementBallsThrown() {
        if (level().isClientSide()) return;
        entityData.set(TOTAL_BALLS_THROWN, getTotalBallsThrown() + 1);
    }

    public long getTierReachedTick(AffectionTier tier) {
        return switch (tier) {
            // STRANGER always reports the not-reached sentinel.
            case STRANGER -> Long.MIN_VALUE / 2;
            case ACQUAINTANCE -> entityData.get(TIER_ACQUAINTANCE_TICK);
            case FRIEND -> entityData.get(TIER_FRIEND_TICK);
            case BONDED -> entityData.get(TIER_BONDED_TICK);
        };
    }

    // Temporal cooldown gate for WindChargeGoal; compared against gameTime so no per-tick write is required
    public long getWindChargeReadyAtTick() { return windChargeReadyAtTick; }
    public void setWindChargeReadyAtTick(long tick) { this.windChargeReadyAtTick = tick; }

    // Decrements a per-tick countdown synced field, clamping at zero
    private void decrementSyncedTick(EntityDataAccessor<Integer> accessor) {
        int val = entityData.get(accessor);
        // Stops at zero, so an idle countdown causes no synced write.
        if (val > 0) entityData.set(accessor, val - 1);
    }

    // Affection threshold of the next tier; -1 means already at max tier
    public int affectionForNextTier() {
        return switch (getAffectionTier()) {
            case STRANGER -> Config.affectionTierAcquaintance;
            case ACQUAINTANCE -> Config.affectionTierFriend;
            case FRIEND -> Config.affectionTierBonded;
            case BONDED -> -1;
        };
    }

    // Normalized 0-1 progress toward the next tier's threshold; 1.0 at BONDED (max tier)
    public float getAffectionTierProgress() {
        int next = affectionForNextTier();
        // Covers BONDED's -1, and also a configured threshold of 0, which would otherwise divide
        // by zero.
        if (next <= 0) return 1.0f;
        // Progress is measured from zero, not from the current tier's threshold. At FRIEND with a
        // BONDED threshold of 200 and 150 affection, the result is 0.75.
        return Math.clamp((float) getAffection() / next, 0.0f, 1.0f);
    }

    public void spendPoint(Player player, StatType type) {
        progression.spendPoint(player, type);
    }

    public void addXp(int amount) {
        progression.addXp(amount);
    }

    // Starts the synced level-up sparkle countdown for LEVEL_UP_TICKS_DURATION() ticks
    void triggerLevelUpEffects() {
        entityData.set(LEVEL_UP_TICKS, LEVEL_UP_TICKS_DURATION());
    }

    // Package-private spend-history accessors used by PetProgression to keep the
    // deque mutation off the entity surface.
    void recordPointSpend(StatType type) {
        // Appends and pops use the same end, so refunds undo spends newest first.
        // popLastPointSpend throws on an empty deque, so check hasPointSpendHistory() before
        // calling it.
        pointSpendOrder.addLast(type);
    }

    boolean hasPointSpendHistory() {
        return !pointSpendOrder.isEmpty();
    }

    StatType popLastPointSpend() {
        return pointSpendOrder.removeLast();
    }

    void applyHealthModifier() {
        // Level 5 with levelStatMultiplier 0.1 gives 0.4, which is +40% of base max health. Level
        // 1 gives 0.
        double amount = (getLevel() - 1) * Config.levelStatMultiplier;
        applyModifier(Attributes.MAX_HEALTH, LEVEL_HEALTH_BONUS_ID, amount);
    }

    void applyCombatModifier() {
        double amount = getCombatPoints() * Config.levelStatMultiplier;
        applyModifier(Attributes.ATTACK_DAMAGE, COMBAT_POINTS_BONUS_ID, amount);
    }

    // Replaces any existing modifier with the same id so repeated level-ups or spends don't stack
    private void applyModifier(Holder<Attribute> attribute, Identifier modifierId, double amount) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(modifierId);
            // ADD_MULTIPLIED_BASE adds amount × base value. Transient modifiers are not written
            // with the attributes, so they must be reapplied on load and at spawn.
            instance.addOrUpdateTransientModifier(new AttributeModifier(modifierId, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    public Mode getMode() {
        return Mode.byOrdinal(entityData.get(MODE));
    }

    // Derived from mode rather than a stored boolean so the client-synced MODE is the single
    // source of truth; using a separate FOLLOWING field would allow the two to drift out of sync
    public boolean isFollowing() {
        return getMode() == Mode.FOLLOW;
    }

    public void setMode(Mode mode) {
        Mode previous = getMode();
        // Setting the current mode again does nothing, fires no advancement trigger, and keeps the
        // existing play anchor.
        if (previous == mode) return;
        entityData.set(MODE, mode.ordinal());
        // Stop the navigator on entering SIT so the pet doesn't keep stepping toward the owner
        if (mode == Mode.SIT) {
            getNavigation().stop();
        }
        // Capturing the anchor on entry means the leash center doesn't drift with the pet
        // while it idles; clearing it on exit prevents stale leash logic on re-entry
        if (mode == Mode.PLAY) {
            this.playAnchor = this.blockPosition();
        } else if (previous == Mode.PLAY) {
            this.playAnchor = null;
            this.playmateAnchor = null;
        }
        // The trigger fires only when the owner resolves to a loaded ServerPlayer.
        if (this.getOwner() instanceof ServerPlayer serverPlayer) {
            ModCriteriaTriggers.PET_MODE_USED.get().trigger(serverPlayer, mode);
        }
    }

    // Play-mode anchor accessors shared with the play goal and movement helper
    public @Nullable BlockPos getPlayAnchor() {
        return playAnchor;
    }

    /** Secondary play anchor; null when none is set and cleared when leaving Play mode. */
    public @Nullable BlockPos getPlaymateAnchor() {
        return playmateAnchor;
    }

    public void setPlaymateAnchor(@Nullable BlockPos anchor) {
        this.playmateAnchor = anchor;
    }

    // Whether the item is one of the wools that dye the headband; the client lets these clicks through
    public static boolean dyesHeadband(Item item) {
        return WOOL_TO_COLOR.containsKey(item);
    }

    // Owner interactions: wool dyes the headband, shears remove it, a journal gets linked, food feeds the pet
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A lead held by anyone but the owner is passed on untouched. The owner's lead falls
        // through to the vanilla handling at the end.
        if (stack.is(Items.LEAD) && !player.getUUID().equals(this.getOwnerUUID())) {
            return InteractionResult.PASS;
        }
        if (player.getUUID().equals(this.getOwnerUUID()) && WOOL_TO_COLOR.containsKey(stack.getItem())) {
            DyeColor dyeColor = WOOL_TO_COLOR.get(stack.getItem());
            // The client side only reports success. Every change below happens on the server.
            if (level().isClientSide()) return InteractionResult.SUCCESS;
            int color = dyeColor.getTextColor();
            // Reapplying the current color reports success but uses no wool and plays no sound.
            if (getHeadbandColor() == color) return InteractionResult.SUCCESS;
            setHeadbandColor(color);
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            // Soft variance so equipping doesn't sound mechanical
            playSound(ModSounds.HEADBAND_EQUIP.get(), 0.6f, 0.8f + random.nextFloat() * 0.4f);
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.HEADBAND_APPLIED.get().trigger(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        }
        // Shears strip the current headband
        if (player.getUUID().equals(this.getOwnerUUID())
                && stack.is(Items.SHEARS)
                && hasHeadband()) {
            if (level().isClientSide()) return InteractionResult.SUCCESS;
            setHeadbandColor(-1);
            if (!player.isCreative()) {
                stack.hurtAndBreak(1, player, getSlotForHand(hand));
            }
            playSound(ModSounds.HEADBAND_EQUIP.get(), 0.6f, 0.8f + random.nextFloat() * 0.4f);
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.HEADBAND_REMOVED.get().trigger(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        }
        // Using a journal on the pet links the journal to it
        if (player.getUUID().equals(this.getOwnerUUID())
                && stack.getItem() instanceof JournalItem) {
            if (level().isClientSide()) return InteractionResult.SUCCESS;
            // Linking overwrites any pet the journal was linked to before.
            stack.set(ModDataComponents.LINKED_PET.get(), this.getUUID());
            // Name the journal after the pet
            stack.set(DataComponents.CUSTOM_NAME, Puffsprout.taggedItemName("item.puffsprout.journal", this.getName()));
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.JOURNAL_LINKED.get().trigger(serverPlayer);
            }
            return InteractionResult.SUCCESS;
        }
        // Feeding works in any mode and leaves the current mode unchanged
        if (player.getUUID().equals(this.getOwnerUUID())
                && stack.has(DataComponents.FOOD)) {
            // On cooldown the server plays a tick sound and shows the remaining time. The
            // interaction then falls through to the vanilla handling on both sides instead of
            // consuming the food.
            if (getFeedCooldownRemainingTicks() > 0) {
                if (!level().isClientSide()) {
                    playSound(ModSounds.FEED_COOLDOWN_TICK.get(), 0.3f, 0.7f + random.nextFloat() * 0.2f);
                    // Rounds up to whole seconds at 20 ticks each: 21 ticks shows 2, 20 shows 1,
                    // and 1 shows 1.
                    long seconds = (getFeedCooldownRemainingTicks() + 19) / 20;
                    player.sendOverlayMessage(Component.translatable("chat.puffsprout.full", seconds));
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModCriteriaTriggers.PET_OVERFED.get().trigger(serverPlayer);
                    }
                }
                return super.mobInteract(player, hand);
            }
            if (level().isClientSide()) return InteractionResult.SUCCESS;
            entityData.set(LAST_FEED_TICK, level().getGameTime());
            incrementFedCount();
            addAffection(Config.affectionPerFeed);
            addXp(Config.xpPerFeed);
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.PET_FED.get().trigger(serverPlayer);
            }
            // Rarity is read before the shrink, so the last item in a stack still decides the
            // heal.
            heal((float) healAmountForRarity(stack.getRarity()));
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            // Slight pitch variance on the chew so back-to-back feeds don't sound stamped
            playSound(ModSounds.EAT.get(), 0.6f, 1.2f + random.nextFloat() * 0.2f);
            entityData.set(REACTION_TYPE, REACTION_FEED);
            playReaction();
            // Server spawns particles; HEART packets fan out to all in-range clients (the client
            // branch returned early above so only one side emits)
            spawnHeartParticles();
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    private long getFeedCooldownRemainingTicks() {
        long elapsed = level().getGameTime() - entityData.get(LAST_FEED_TICK);
        return Math.max(0L, Config.foodCooldownTicks - elapsed);
    }

    // Rarer items heal proportionally more so they remain meaningfully rewarding to collect.
    private static double healAmountForRarity(Rarity rarity) {
        // The switch covers every Rarity, so each rarity maps to its own configured heal.
        return switch (rarity) {
            case COMMON -> Config.foodHealCommon;
            case UNCOMMON -> Config.foodHealUncommon;
            case RARE -> Config.foodHealRare;
            case EPIC -> Config.foodHealEpic;
        };
    }

    // Server-side heart particles visible to all in-range clients via the chunk packet fan-out
    private void spawnHeartParticles() {
        if (level() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 6; i++) {
                // Six hearts are scattered ±0.3 blocks horizontally, from mid-height up to 0.4
                // above it.
                double px = getX() + (random.nextDouble() - 0.5) * 0.6;
                double py = getY() + getBbHeight() * 0.5 + random.nextDouble() * 0.4;
                double pz = getZ() + (random.nextDouble() - 0.5) * 0.6;
                serverLevel.sendParticles(ParticleTypes.HEART, px, py, pz, 1, 0.0, 0.05, 0.0, 0.01);
            }
        }
    }

    public boolean isReacting() {
        return entityData.get(REACTION_TICKS) > 0;
    }

    private void playReaction() {
        entityData.set(REACTION_TICKS, REACTION_DURATION_TICKS());
    }

    public void setOwner(@Nullable Player owner) {
        // Passing null empties the reference, the fallback UUID and the cache, so the pet becomes
        // unowned.
        entityData.set(OWNER_UUID, Optional.ofNullable(owner).map(EntityReference::of));
        // Keep the fallback UUID field in sync
        ownerUUID = owner != null ? owner.getUUID() : null;
        cachedOwner = owner;
    }

    // Sets the owner from an entity reference; the owning player is resolved lazily in getOwner()
    public void setOwnerReference(@Nullable EntityReference<LivingEntity> ownerRef) {
        entityData.set(OWNER_UUID, Optional.ofNullable(ownerRef));
        ownerUUID = ownerRef != null ? ownerRef.getUUID() : null;
        // The cache is cleared so the next getOwner() resolves the new reference instead of
        // returning the previous player.
        cachedOwner = null;
    }

    public @Nullable EntityReference<LivingEntity> getOwnerReference() {
        return entityData.get(OWNER_UUID).orElse(null);
    }

    @Override
    public @Nullable Player getOwner() {
        // The cache is used only while that player is alive and in this pet's level. Otherwise the
        // reference is resolved again, which clears the cache when the owner is not found or is
        // not a Player.
        if (cachedOwner != null && cachedOwner.isAlive() && cachedOwner.level() == level()) {
            return cachedOwner;
        }
        EntityReference<LivingEntity> ownerRef = getOwnerReference();
        if (ownerRef == null) {
            cachedOwner = null;
            return null;
        }
        LivingEntity owner = EntityReference.getLivingEntity(ownerRef, level());
        if (owner instanceof Player player) {
            cachedOwner = player;
        } else {
            cachedOwner = null;
        }
        return cachedOwner;
    }

    public @Nullable UUID getOwnerUUID() {
        EntityReference<LivingEntity> ownerRef = getOwnerReference();
        if (ownerRef != null) {
            return ownerRef.getUUID();
        }
        // The plain UUID field is used only when the synced reference is empty.
        return ownerUUID;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        EntityReference.store(getOwnerReference(), output, TAG_OWNER);
        // Enums are saved by ordinal. Reordering Mode, Trait or EquippedAbility changes what old
        // saves load as; byOrdinal maps any value past the end to the default.
        output.putInt(TAG_MODE, getMode().ordinal());
        BlockPos anchor = playAnchor;
        if (anchor != null) {
            output.putInt(TAG_PLAY_ANCHOR_X, anchor.getX());
            output.putInt(TAG_PLAY_ANCHOR_Y, anchor.getY());
            output.putInt(TAG_PLAY_ANCHOR_Z, anchor.getZ());
        }
        output.putInt(TAG_LEVEL, getLevel());
        output.putInt(TAG_XP, getXp());
        output.putInt(TAG_COMBAT_POINTS, getCombatPoints());
        output.putInt(TAG_FETCH_POINTS, getFetchPoints());
        output.putInt(TAG_STEALTH_POINTS, getStealthPoints());
        output.putInt(TAG_AFFECTION, getAffection());
        output.putInt(TAG_TRAIT_TIER_1, getTrait(0).ordinal());
        output.putInt(TAG_TRAIT_TIER_2, getTrait(1).ordinal());
        output.putInt(TAG_TRAIT_TIER_3, getTrait(2).ordinal());
        // The history is saved oldest first as StatType ordinals, so it reloads in the same order.
        output.putIntArray(TAG_POINT_SPEND_ORDER, pointSpendOrder.stream().mapToInt(Enum::ordinal).toArray());
        output.putInt(TAG_HEADBAND_COLOR, getHeadbandColor());
        output.putLong(TAG_LAST_PET_TICK, getLastPetTick());
        // Store the absolute cooldown expiry so the value survives server restart independent of current gameTime
        output.putLong(TAG_WIND_CHARGE_READY_TICK, windChargeReadyAtTick);
        output.putInt(TAG_EQUIPPED_ABILITY, getEquippedAbility().ordinal());
        output.putLong(TAG_ABILITY_READY_TICK, entityData.get(ABILITY_READY_TICK));
        output.putLong(TAG_LAST_FEED_TICK, entityData.get(LAST_FEED_TICK));
        output.putInt(TAG_TOTAL_FED_COUNT, getTotalFedCount());
        output.putInt(TAG_TOTAL_KILL_COUNT, getTotalKillCount());
        output.putInt(TAG_TOTAL_ITEMS_FETCHED, getTotalItemsFetched());
        output.putInt(TAG_TOTAL_BALLS_THROWN, getTotalBallsThrown());
        output.putLong(TAG_TIER_ACQUAINTANCE_TICK, entityData.get(TIER_ACQUAINTANCE_TICK));
        output.putLong(TAG_TIER_FRIEND_TICK, entityData.get(TIER_FRIEND_TICK));
        output.putLong(TAG_TIER_BONDED_TICK, entityData.get(TIER_BONDED_TICK));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Level and XP must be set before applyHealthModifier() uses them for HP computation;
        // getIntOr defaults keep saves without these keys loading
        int level = clampLevel(input.getIntOr(TAG_LEVEL, 1), Config.maxLevel);
        int xp = Math.max(0, input.getIntOr(TAG_XP, 0));
        entityData.set(LEVEL, level);
        entityData.set(XP, xp);
        entityData.set(COMBAT_POINTS, Math.max(0, input.getIntOr(TAG_COMBAT_POINTS, 0)));
        entityData.set(FETCH_POINTS, Math.max(0, input.getIntOr(TAG_FETCH_POINTS, 0)));
        entityData.set(STEALTH_POINTS, Math.max(0, input.getIntOr(TAG_STEALTH_POINTS, 0)));
        entityData.set(AFFECTION, Math.max(0, input.getIntOr(TAG_AFFECTION, 0)));
        // Unknown trait ordinals load as NONE, which leaves that tier unpicked.
        entityData.set(TRAIT_TIER_1, Trait.byOrdinal(input.getIntOr(TAG_TRAIT_TIER_1, Trait.NONE.ordinal())).ordinal());
        entityData.set(TRAIT_TIER_2, Trait.byOrdinal(input.getIntOr(TAG_TRAIT_TIER_2, Trait.NONE.ordinal())).ordinal());
        entityData.set(TRAIT_TIER_3, Trait.byOrdinal(input.getIntOr(TAG_TRAIT_TIER_3, Trait.NONE.ordinal())).ordinal());
        // Both modifiers are applied before the superclass read below. Max health therefore
        // already includes the level bonus when that read restores the saved health, and attack
        // damage already reflects the loaded combat points.
        applyHealthModifier();
        applyCombatModifier();
        // Restore spend order so the most recent spend can be taken back first
        pointSpendOrder.clear();
        StatType[] statTypes = StatType.values();
        // A missing key reads as an empty array. Ordinals outside StatType are skipped, not mapped
        // to a default, so a bad entry only shortens the history.
        for (int ordinal : input.getIntArray(TAG_POINT_SPEND_ORDER).orElse(new int[0])) {
            if (ordinal >= 0 && ordinal < statTypes.length) {
                pointSpendOrder.addLast(statTypes[ordinal]);
            }
        }
        super.readAdditionalSaveData(input);
        // Resolve via EntityReference so the UUID is preserved even before the owner is loaded
        // into the entity world on deserialization — avoids a silent null-owner window
        EntityReference<LivingEntity> ownerRef = EntityReference.readWithOldOwnerConversion(input, TAG_OWNER, level());
        // A save without an owner leaves any owner already set in place rather than clearing it.
        if (ownerRef != null) {
            setOwnerReference(ownerRef);
        }
        // Prefer the current Mode int; fall back to the legacy Staying boolean so pets
        // saved by older builds migrate to staying without losing their resting state
        Mode mode = input.getInt(TAG_MODE).map(Mode::byOrdinal)
                .orElseGet(() -> Mode.fromLegacyStaying(input.getBooleanOr(TAG_STAYING, false)));
        entityData.set(MODE, mode.ordinal());
        // The saved anchor is read only in PLAY; anchor keys in a save of any other mode are
        // ignored.
        if (mode == Mode.PLAY) {
            // Anchor saved alongside the mode so a play pet that reloads stays tethered to the
            // same spot instead of re-anchoring wherever it loaded. Falls back to current
            // blockPosition if the save has no anchor
            this.playAnchor = new BlockPos(
                    input.getIntOr(TAG_PLAY_ANCHOR_X, this.blockPosition().getX()),
                    input.getIntOr(TAG_PLAY_ANCHOR_Y, this.blockPosition().getY()),
                    input.getIntOr(TAG_PLAY_ANCHOR_Z, this.blockPosition().getZ()));
        }
        // -1 restores the no-headband state; missing key defaults to -1 for old saves
        entityData.set(HEADBAND_COLOR, input.getIntOr(TAG_HEADBAND_COLOR, -1));
        // Restore the cooldown timestamp; old saves default to far-past so pets are immediately interactable
        entityData.set(LAST_PET_TICK, input.getLongOr(TAG_LAST_PET_TICK, Long.MIN_VALUE / 2));
        // Restore wind charge readiness so the pet cannot bypass its cooldown by reloading the world
        windChargeReadyAtTick = input.getLongOr(TAG_WIND_CHARGE_READY_TICK, 0L);
        // Equipped ability and its cooldown; old saves default to NONE and expired so the pet is immediately usable
        entityData.set(EQUIPPED_ABILITY, EquippedAbility.byOrdinal(input.getIntOr(TAG_EQUIPPED_ABILITY, EquippedAbility.NONE.ordinal())).ordinal());
        entityData.set(ABILITY_READY_TICK, input.getLongOr(TAG_ABILITY_READY_TICK, 0L));
        // Lifetime counters and tier-cross ticks; missing keys fall back to the seed values
        entityData.set(LAST_FEED_TICK, input.getLongOr(TAG_LAST_FEED_TICK, Long.MIN_VALUE / 2));
        entityData.set(TOTAL_FED_COUNT, Math.max(0, input.getIntOr(TAG_TOTAL_FED_COUNT, 0)));
        entityData.set(TOTAL_KILL_COUNT, Math.max(0, input.getIntOr(TAG_TOTAL_KILL_COUNT, 0)));
        entityData.set(TOTAL_ITEMS_FETCHED, Math.max(0, input.getIntOr(TAG_TOTAL_ITEMS_FETCHED, 0)));
        entityData.set(TOTAL_BALLS_THROWN, Math.max(0, input.getIntOr(TAG_TOTAL_BALLS_THROWN, 0)));
        entityData.set(TIER_ACQUAINTANCE_TICK, input.getLongOr(TAG_TIER_ACQUAINTANCE_TICK, Long.MIN_VALUE / 2));
        entityData.set(TIER_FRIEND_TICK, input.getLongOr(TAG_TIER_FRIEND_TICK, Long.MIN_VALUE / 2));
        entityData.set(TIER_BONDED_TICK, input.getLongOr(TAG_TIER_BONDED_TICK, Long.MIN_VALUE / 2));
        // Capture progress is not saved. A pet saved mid-capture loads free, and the countdown
        // never resumes.
        entityData.set(IS_CAPTURING, false);
        captureTicks = 0;
        capturingPlayerUUID = null;
    }

    // Saved levels can exceed a lowered maxLevel; clamp them into range on load
    static int clampLevel(int rawLevel, int maxLevel) {
        return Math.max(1, Math.min(rawLevel, maxLevel));
    }

    public State getState() {
        return State.byOrdinal(entityData.get(STATE_ORDINAL));
    }

    // Fetch radius scales per spent fetch point; each FETCHER trait tier raises the per-point rate
    public double getEffectiveFetchRadius() {
        // With levelStatMultiplier 0.1, traitStatBonusMultiplier 0.05 and two FETCHER tiers, each
        // fetch point adds 0.2 of the base. Five points turn a radius of 8 into 16.
        double perPoint = Config.levelStatMultiplier
                + traitTierMatchCount(Trait.FETCHER) * Config.traitStatBonusMultiplier;
        return statAtPoints(Config.fetchSearchRadius, getFetchPoints(), perPoint);
    }

    // Stealth radius scales per spent stealth point; each SNEAKY trait tier raises the per-point rate
    public double getEffectiveStealthRadius() {
        // Same rate rule as the fetch radius, counting SNEAKY tiers against stealth points.
        double perPoint = Config.levelStatMultiplier
                + traitTierMatchCount(Trait.SNEAKY) * Config.traitStatBonusMultiplier;
        return statAtPoints(Config.stealthScanRadius, getStealthPoints(), perPoint);
    }

    // Cooldown between wind charges; each picked FEISTY tier adds Config.traitStatBonusMultiplier
    // to the fraction cut off the base cooldown
    public int getWindChargeCooldownTicks() {
        int base = Config.windChargeCooldownTicks;
        int feistyTiers = traitTierMatchCount(Trait.FEISTY);
        if (feistyTiers == 0) return base;
        return computeFeistyCooldown(base, feistyTiers * Config.traitStatBonusMultiplier);
    }

    // Multiplies base by (1 - multiplier) and floors at 1 so the cooldown never disappears entirely
    static int computeFeistyCooldown(int base, double multiplier) {
        // A base of 100 ticks at 0.2 gives 80. At 1.2 the product goes negative (-20) and is
        // floored at 1.
        double reduced = base * (1.0 - multiplier);
        return Math.max(1, (int) Math.round(reduced));
    }

    // Clamp on the push back toward the play anchor
    static double PLAY_BOUNDARY_PUSH_CLAMP() { return Config.playBoundaryPushClamp; }
    // Push strength per block beyond the play boundary
    static double PLAY_BOUNDARY_PUSH_PER_UNIT() { return Config.playBoundaryPushPerUnit; }

    // Converts the horizontal components of the direction vector to a Minecraft yaw in degrees.
    static float computeFlightYaw(double dx, double dz) {
        // Minecraft yaw 0 faces +Z. dx=0, dz=1 gives atan2 of 90° minus 90, which is 0; dx=1, dz=0
        // gives -90, which faces +X.
        return (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
    }

    // Converts the vertical component and horizontal distance to a Minecraft pitch in degrees.
    // Negated because Minecraft's pitch increases as the entity faces downward.
    // Mth.atan2(0,0) returns 0, so a zero-length direction gives a level pitch — no NaN.
    static float computeFlightPitch(double dy, double horizontalDist) {
        // dy=1 over a horizontal distance of 1 gives -45 (nose up). Straight up, with horizontal
        // distance 0, gives -90, which is clamped to -85.
        float raw = -(float) (Mth.atan2(dy, horizontalDist) * (180.0 / Math.PI));
        return Mth.clamp(raw, -MAX_FLIGHT_PITCH, MAX_FLIGHT_PITCH);
    }

    // Returns true when the direction delta is large enough to warrant a rotation target update.
    // Uses squared magnitude to avoid an expensive sqrt — we only need to know if the pet has a
    // meaningful direction of travel, not the exact distance traveled this tick.
    static boolean isFlightDeltaSignificant(double dx, double dy, double dz) {
        return dx * dx + dy * dy + dz * dz > FLIGHT_DELTA_EPSILON_SQ;
    }

    // Wrapping-difference approach rather than blindly subtracting current from target:
    // naively subtracting breaks when target sits on the opposite side of ±180°, causing the
    // pet to spin the long way around; wrapping ensures the entity always takes the shortest arc
    static float turnToward(float current, float target, float maxDelta) {
        // From 170 toward -170 the raw difference is -340, wrapped to +20, so the pet turns 20°
        // through 180° rather than 340° back. The result, 190, is not re-wrapped into ±180.
        float delta = Mth.wrapDegrees(target - current);
        return current + Mth.clamp(delta, -maxDelta, maxDelta);
    }

    // Snaps a coordinate to the center of the block it lies in
    static double blockCenter(double coord) {
        // Math.floor rather than an int cast keeps negative coordinates in their own block: -0.3
        // gives -0.5, not 0.5.
        return Math.floor(coord) + 0.5;
    }

    // Center of the given block
    public static Vec3 anchorCenter(BlockPos pos) {
        // The Y coordinate is centered too, so the point sits half a block above the block's
        // floor.
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    // Returns a random element from a list, or null if empty; avoids exceptions from empty candidate lists
    public static <T> @Nullable T pickRandomElement(List<T> candidates, RandomSource random) {
        if (candidates.isEmpty()) return null;
        return candidates.get(random.nextInt(candidates.size()));
    }

    // Sets the body yaw
    void setBodyYaw(float yaw) {
        this.yBodyRot = yaw;
    }

    // Effective combat attack damage; grows by Config.levelStatMultiplier per combat point
    public double getEffectiveAttackDamage() {
        return statAtPoints(Config.attackDamage, getCombatPoints());
    }

    // Multiplicative-per-point formula so each spent point feels equally impactful at any level.
    private static double statAtPoints(double base, int points) {
        return statAtPoints(base, points, Config.levelStatMultiplier);
    }

    // Trait-aware overload — lets a trait point-type grow faster than the base rate
    // without folding the trait logic into the entity-level getters.
    private static double statAtPoints(double base, int points, double perPointMultiplier) {
        // Each point adds perPointMultiplier times the base. Base 4 with 3 points at 0.1 gives 4 ×
        // 1.3 = 5.2; zero points return the base unchanged.
        return base * (1.0 + points * perPointMultiplier);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnGroupData) {
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // Bind ownership at spawn so the entity is immediately owned even before it ticks
        Player nearest = level().getNearestPlayer(this, Config.spawnSearchRadius);
        if (nearest != null) {
            setOwner(nearest);
            if (nearest instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.PET_SPAWNED.get().trigger(serverPlayer);
            }
        }
        // Subtle stat variance gives each spawned puffsprout small individual character
        // without being noticeable in gameplay; level-based modifiers are applied on top
        randomizeAttribute(Attributes.MAX_HEALTH);
        randomizeAttribute(Attributes.MOVEMENT_SPEED);
        applyHealthModifier();
        applyCombatModifier();

        // Set after the modifiers so the pet starts at its final max health.
        setHealth(getMaxHealth());
        return spawnGroupData;
    }

    // Scales the attribute's base value by a random factor within ±spawnStatVariance
    private void randomizeAttribute(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            double v = Config.spawnStatVariance;
            // The factor is uniform in [1 - v, 1 + v). With v = 0.1, a base of 20 health lands
            // between 18 and 22.
            double variance = 1.0 - v + random.nextDouble() * (v * 2.0);
            instance.setBaseValue(instance.getBaseValue() * variance);
        }
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // FlyingPathNavigation lets the pathfinder plan 3D routes rather than
        // ground-bound paths, which is required for the pet to follow the owner
        // through the air
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public boolean canBreatheUnderwater() {
        return Config.canBreatheUnderwater;
    }

    @Override
    public boolean fireImmune() {
        return Config.fireImmune;
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource damageSource, float amount) {
        super.actuallyHurt(level, damageSource, amount);
        // Every hurt resets the regen gate
        lastDamageTick = tickCount;
        // Affection falls when the owner attacks their own pet; impact is capped by affectionLossPerHitMax
        if (damageSource.getEntity() instanceof Player player && player.equals(getOwner())) {
            // 3.5 damage at 2 affection per point rounds up to 7, then is capped at
            // affectionLossPerHitMax. Damage from anyone other than the resolved owner costs
            // nothing.
            int loss = (int) Math.min(Config.affectionLossPerHitMax,
                Math.ceil(amount * Config.affectionLossPerDamagePoint));
            subtractAffection(loss);
        }
        // Any damage releases the pet from sitting or playing back to follow
        if (amount > 0.0F && (getMode() == Mode.SIT || getMode() == Mode.PLAY)) {
            setMode(Mode.FOLLOW);
        }
    }

    @Override
    protected float getWaterSlowDown() {
        return (float) Config.waterSlowDown;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Falling never hurts the pet.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return Config.removeWhenFarAway;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void pushEntities() {
        // No entity collision pushing
    }

    @Override
    public void push(Entity entity) {
        // No-op; prevents players and mobs from pushing Puffsprout
    }

    @Override
    public void tick() {
        // This branch returns early. While capturing, none of the movement tracking, reaction
        // countdowns, state updates, affection, regen or client visuals below run.
        if (entityData.get(IS_CAPTURING)) {
            // Keep ticking normally during the capture holdup, then freeze the pet in place
            super.tick();
            // Discard motion the super call just advanced and zero the movement inputs so
            // travel() can't move the pet during the holdup
            setDeltaMovement(Vec3.ZERO);
            xxa = 0;
            yya = 0;
            zza = 0;
            if (!level().isClientSide()) {
                // The countdown runs only on the server. Starting from 40, the pet becomes an item
                // on the fortieth server tick after capture began; a start value of zero or less
                // completes on the first tick.
                captureTicks--;
                if (captureTicks <= 0) {
                    completeCaptureAlive();
                }
            }
            return;
        }

        super.tick();

        // Track movement for the translating animation-state check only; rotation is handled
        // in PetMovement.updateFlightRotation()
        boolean isMoving = getDeltaMovement().horizontalDistanceSqr() > MOVEMENT_HORIZONTAL_THRESHOLD_SQ
                || (!onGround() && Math.abs(getDeltaMovement().y) > MOVEMENT_VERTICAL_THRESHOLD)
                || !getNavigation().isDone();
        if (isMoving) {
            lastMovementTick = tickCount;
        }
        // On the airborne-to-grounded edge, backdate lastMovementTick to the end of the translating
        // window so the landing stops reading as translating right away
        boolean onGroundNow = onGround();
        boolean justLanded = onGroundNow && !wasOnGround;
        if (justLanded) {
            // Backdating by exactly one window makes isTranslating() false on this same tick. With
            // a window of 10 at tick 100 the stamp becomes 90, and 100 - 90 is not below 10. This
            // overrides any stamp the isMoving check above just wrote.
            lastMovementTick = tickCount - TRANSLATING_WINDOW();
        }
        wasOnGround = onGroundNow;

        if (!level().isClientSide()) {
            // Turn toward the current flight heading
            movement.updateFlightRotation();
            // Snap rotation on landing
            if (justLanded) {
                movement.updateLandingSnap();
            }

            int reactionTicks = entityData.get(REACTION_TICKS);
            if (reactionTicks > 0) {
                entityData.set(REACTION_TICKS, reactionTicks - 1);
                // The type is cleared on the tick the countdown goes from 1 to 0, so REACTION_TYPE
                // and REACTION_TICKS reach their idle values together.
                if (reactionTicks == 1) entityData.set(REACTION_TYPE, REACTION_NONE);
            }

            decrementSyncedTick(LEVEL_UP_TICKS);
            decrementSyncedTick(WIND_CHARGE_TICKS);

            Player owner = getOwner();
            // State, passive affection, teleport and gravity all need a resolved owner. An unowned
            // pet, or one whose owner is not loaded here, keeps its last synced state.
            if (owner != null) {
                // Write state only on change; SynchedEntityData triggers a network packet on every write
                State computed = computeState(owner);
                if (entityData.get(STATE_ORDINAL) != computed.ordinal()) {
                    entityData.set(STATE_ORDINAL, computed.ordinal());
                }

                // Only ticks spent within followRange of the owner count, compared squared. A
                // single tick out of range resets the counter, so the full interval must be spent
                // in range without a break.
                if (distanceToSqr(owner) <= (Config.followRange * Config.followRange)) {
                    affectionTickCounter++;
                    if (affectionTickCounter >= Config.affectionPassiveIntervalTicks) {
                        affectionTickCounter = 0;
                        addAffection(Config.affectionPassiveAmount);
                        // Idle accrual only in NEUTRAL — skipping FETCH/COMBAT/STEALTH avoids
                        // double-counting XP already granted by per-event hooks
                        if (getState() == State.NEUTRAL) addXp(1);
                    }
                } else {
                    affectionTickCounter = 0;
                }

                // Teleport and the gravity adjustment apply only in FOLLOW. SIT and PLAY pets stay
                // where they are.
                if (isFollowing()) {
                    movement.maybeTeleportToOwner(owner);
                    // Adjust gravity per-tick so the pet can climb above the owner during follow
                    movement.updateFlightGravity(owner);
                }
            }

            if (getMode() == Mode.PLAY) {
                movement.enforcePlayBoundary();
            }

            // Gate regen on both the config flag and a recent-hit check so the pet can't heal mid-fight
            if (Config.enableRegen && getHealth() < getMaxHealth()
                    && tickCount - lastDamageTick >= Config.regenCombatCooldownTicks) {
                regenTickCounter++;
                if (regenTickCounter >= Config.regenIntervalTicks) {
                    regenTickCounter = 0;
                    heal((float) Config.regenAmount);
                }
            } else {
                // Full health, regen turned off, or a hit within the cooldown all reset the
                // counter, so each heal pulse needs a full uninterrupted interval.
                regenTickCounter = 0;
            }
        } else {
            // Client-side visuals only — level-up sparkles and ear-flick timing
            if (entityData.get(LEVEL_UP_TICKS) > 0
                    && random.nextFloat() < (float) Config.levelUpSparkleChance) {
                double px = getX() + (random.nextDouble() - 0.5) * 1.0;
                double py = getY() + 0.5 + (random.nextDouble() - 0.5) * 0.8;
                double pz = getZ() + (random.nextDouble() - 0.5) * 1.0;
                // Mix vanilla types so it reads as a level-up celebration
                if (random.nextBoolean()) {
                    level().addParticle(ParticleTypes.HAPPY_VILLAGER, px, py, pz, 0, 0.02, 0);
                } else {
                    level().addParticle(ParticleTypes.END_ROD, px, py, pz, 0, 0.02, 0);
                }
            }

            // Only the client counts this timer down. A new flick can be rolled only on a tick
            // after the timer has already reached zero.
            if (earFlickTimer > 0) {
                earFlickTimer--;
            } else if (getState() == State.NEUTRAL
                    && getIdleVariant() == IdleVariant.DEFAULT
                    && !isReacting()
                    && !isTranslating()
                    && random.nextFloat() < EAR_FLICK_CHANCE()) {
                // Flicks only in the most ambient state so the animation doesn't fight with goal-driven anims
                earFlickType = random.nextInt(3) + 1;
                // earFlickType is 1 to 3, matching the ear controller's cases. Type 3 (both ears)
                // has its own duration.
                earFlickTimer = (earFlickType == 3) ? EAR_FLICK_BOTH_TICKS() : EAR_FLICK_SINGLE_TICKS();
            }
        }
    }

    // Priority order: combat wins because threat response is higher-stakes for the player experience;
    // stealth second because the player deliberately activated it; fetch passively resolves on its own;
    // neutral is the safe default. Combat eligibility is owned by combatEngageEligible().
    private State computeState(Player owner) {
        // Eligibility only permits the check; COMBAT still needs a resolved target.
        if (combatEngageEligible(
                Config.enableCombatAi,
                Config.enableWindCharge,
                getHealth(),
                getMaxHealth(),
                Config.combatMinHealthPercent)) {
            if (resolveCombatTarget(owner) != null) {
                return State.COMBAT;
            }
        }
        // Stealth check runs off the authoritative stealthActive flag (not the FETCHING state) so
        // an item grab that interrupts stealth doesn't drop the pet out of stealth for the rest
        // of the trip — stealth resumes automatically when the grab resolves
        if (Config.enableStealthAi && isStealthActive()) {
            return State.STEALTH;
        }
        // ItemFetchGoal manages its own search; isFetching() is the authoritative signal here
        // because the goal does not push state transitions to the entity directly
        if (Config.enableFetchAi && itemFetchGoal != null && itemFetchGoal.isFetching()) {
            return State.FETCHING;
        }
        return State.NEUTRAL;
    }

    /**
     * Combat-engage eligibility predicate. Melee needs combat AI on and health at or above the
     * floor; wind charge being enabled is enough on its own. Static so the predicate is testable
     * without a live entity.
     *
     * @param meleeOn whether combat AI is enabled
     * @param windChargeOn whether wind charge is enabled
     * @param currentHealth current pet health
     * @param maxHealth pet max health
     * @param minHealthPercent health fraction below which melee combat is refused
     */
    static boolean combatEngageEligible(boolean meleeOn, boolean windChargeOn,
            float currentHealth, float maxHealth, double minHealthPercent) {
        // With max health 20 and a percent of 0.25, melee needs at least 5 health. With wind
        // charge enabled, the pet is eligible at any health.
        boolean meleeEligible = meleeOn && currentHealth >= maxHealth * minHealthPercent;
        return meleeEligible || windChargeOn;
    }

    /**
     * Locates the entity the pet should engage. Priority: the mob the owner last hurt, then
     * whatever last hurt the owner. Skips dead targets, the pet itself, the owner, targets
     * beyond the teleport distance from the owner, and pets of the same owner.
     */
    public @Nullable LivingEntity resolveCombatTarget(Player owner) {
        LivingEntity attacked = owner.getLastHurtMob();
        // Both candidates pass the same filter. The mob the owner last hurt wins over the owner's
        // attacker, and only pets of the same owner are excluded.
        if (attacked != null && attacked.isAlive()
                && attacked != this
                && attacked != owner
                && owner.distanceToSqr(attacked) < getTeleportDistanceSq()
                && !(attacked instanceof PuffsproutEntity otherPet
                        && owner.getUUID().equals(otherPet.getOwnerUUID()))) {
            return attacked;
        }
        LivingEntity attacker = owner.getLastAttacker();
        if (attacker != null && attacker.isAlive()
                && attacker != this
                && attacker != owner
                && owner.distanceToSqr(attacker) < getTeleportDistanceSq()
                && !(attacker instanceof PuffsproutEntity otherPet
                        && owner.getUUID().equals(otherPet.getOwnerUUID()))) {
            return attacker;
        }
        return null;
    }

    /**
     * Squared teleport distance — also the combat leash that keeps a pet from engaging a
     * mob or attacker out of its owner's reach.
     */
    public double getTeleportDistanceSq() {
        // Returned squared so callers compare it with distanceToSqr directly.
        double dist = Config.teleportDistance;
        return dist * dist;
    }

    // Teleports the pet near its owner
    public void teleportNear(Player owner) {
        movement.teleportNear(owner);
    }

    // Relative teleport handled by the movement subsystem
    public void teleportRelative() {
        movement.teleportRelative();
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        // Solid only while the scaffold conditions hold; otherwise default collision applies.
        if (isFetchingScaffold()) return true;
        return super.canBeCollidedWith(other);
    }

    // When the owner is crouching at the edge of a drop during a fetch, the pet presents a
    // solid collision body so the player can sneak-walk along it as a one-block scaffold
    private boolean isFetchingScaffold() {
        if (getState() != State.FETCHING) return false;
        Player owner = getOwner();
        if (owner == null || !owner.isCrouching()) return false;
        // Only solidifies when the block directly below the owner is air — i.e. at the lip of a drop
        BlockPos below = owner.blockPosition().below();
        // Checks the block under the owner's feet, not under the pet.
        return owner.level().getBlockState(below).isAir();
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence when goals compete for the same control flags.
        this.goalSelector.addGoal(0, new DodgeProjectileGoal(this));
        this.goalSelector.addGoal(1, new WindChargeGoal(this));
        this.goalSelector.addGoal(2, new CombatStateGoal(this));
        this.goalSelector.addGoal(3, new StealthStateGoal(this));
        // Stored as a field so computeState() can query isFetching() without re-scanning the goal list each tick
        this.itemFetchGoal = new ItemFetchGoal(this);
        this.goalSelector.addGoal(4, this.itemFetchGoal);
        this.goalSelector.addGoal(5, new NeutralFollowGoal(this));
        // Idle-variant rolls sit below follow but above play and glance
        this.goalSelector.addGoal(6, new IdleVariantGoal(this));
        this.goalSelector.addGoal(7, new PlayStateGoal(this));
        this.goalSelector.addGoal(8, new GlanceAtNearbyGoal(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Death, level-up, capture, hurt, shoot and reaction are checked in that order. The first
        // match returns, so an earlier overlay hides every later one.
        controllers.add(new AnimationController<>("stateController", 6, test -> {
            // Death is the highest-priority override — the FSM takes over completely so no other
            // state can steal the animation slot before the death clip finishes
            if (this.deathTime > 0) {
                test.controller().setTransitionTicks(2);
                return test.setAndContinue(ANIM_DEATH);
            }
            // Level-up celebration plays while the synced sparkle countdown runs
            if (entityData.get(LEVEL_UP_TICKS) > 0) {
                test.controller().setTransitionTicks(3);
                return test.setAndContinue(ANIM_LEVELUP);
            }
            // Capture mid-air has its own shrink-out animation; without this gate the neutral
            // translating branch wins the priority cascade and the pet keeps flying in place
            // for the full capture countdown
            if (this.isCapturing()) {
                test.controller().setTransitionTicks(2);
                return test.setAndContinue(ANIM_CAPTURE);
            }
            // Only the early part of the hurt countdown plays the hurt clip
            if (this.hurtTime > HURT_ANIMATION_THRESHOLD) {
                test.controller().setTransitionTicks(1);
                return test.setAndContinue(ANIM_HURT);
            }
            // Wind charge sits below hurt so taking a hit during the animation window still reads as hurt
            if (entityData.get(WIND_CHARGE_TICKS) > 0) {
                test.controller().setTransitionTicks(2);
                return test.setAndContinue(ANIM_SHOOT);
            }
            // Reaction after hurt and shoot, before any goal-driven state
            if (isReacting()) {
                // A reaction whose type is REACTION_NONE matches neither branch and falls through
                // to the mode and state clips.
                test.controller().setTransitionTicks(4);
                int type = entityData.get(REACTION_TYPE);
                if (type == REACTION_PET) {
                    return test.setAndContinue(ANIM_PET_REACT);
                } else if (type == REACTION_FEED) {
                    return test.setAndContinue(ANIM_FEED_REACT);
                }
            }
            // Stay takes visual priority over goal-driven states — a resting pet shows a resting
            // posture even if it is sitting near a drop (which would otherwise read as FETCHING)
            test.controller().setTransitionTicks(6);
            if (getMode() == Mode.SIT) {
                return test.setAndContinue(ANIM_STAY);
            }
            if (getMode() == Mode.PLAY) {
                return test.setAndContinue(ANIM_PLAY);
            }
            // SIT and PLAY return above, so goal-driven states show only in FOLLOW.
            return switch (getState()) {
                // When the pet is moving, show the translating animation rather than the
                // idle clip so movement has visual weight; idle while flying, walk on ground
                case NEUTRAL -> {
                    if (isTranslating()) {
                        yield test.setAndContinue(selectTranslatingAnimation(onGround()));
                    }
                    yield switch (getIdleVariant()) {
                        case DEFAULT -> test.setAndContinue(ANIM_IDLE);
                        case ALERT -> test.setAndContinue(ANIM_IDLE_ALERT);
                        case STARTLE -> {
                            // STARTLE blends in over 2 ticks instead of 6.
                            test.controller().setTransitionTicks(2);
                            yield test.setAndContinue(ANIM_STARTLE);
                        }
                        case SLEEPY -> test.setAndContinue(ANIM_SLEEPY);
                        case FLOURISH -> test.setAndContinue(ANIM_FLOURISH);
                    };
                }
                case FETCHING -> test.setAndContinue(ANIM_FETCH);
                case COMBAT -> test.setAndContinue(ANIM_COMBAT);
                case STEALTH -> test.setAndContinue(ANIM_STEALTH);
            };
        }));

        // Client-side ear flicks on a separate controller so they never block the state animations
        controllers.add(new AnimationController<>("earController", 6, test -> {
            // Only the client advances earFlickTimer, so this controller always stops on the
            // server.
            if (level().isClientSide() && earFlickTimer > 0) {
                RawAnimation anim = switch (earFlickType) {
                    case 1 -> ANIM_EAR_FLICK_LEFT;
                    case 2 -> ANIM_EAR_FLICK_RIGHT;
                    case 3 -> ANIM_EAR_FLICK_BOTH;
                    // An out-of-range type plays the both-ears clip.
                    default -> ANIM_EAR_FLICK_BOTH;
                };
                return test.setAndContinue(anim);
            }
            return PlayState.STOP;
        }).additiveAnimations()); // layers on top of the behavior controller rather than replacing pose
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    @Override
    public void die(DamageSource damageSource) {
        // Penalties and the drop are server-only
        if (!level().isClientSide()) {
            // XP + level penalty fires before the capture item is built so the reclaimed pet reflects
            // the post-penalty level
            progression.applyDeathPenalty();
            progression.subtractAffection(Config.affectionLossOnDeath);
            CompoundTag petData = captureEntityDataTag();
            // Health is zero on death; store full max health so the reclaimed pet isn't spawned dead
            AttributeInstance maxHealthAttr = getAttribute(Attributes.MAX_HEALTH);
            double finalMaxHealth = maxHealthAttr != null ? maxHealthAttr.getValue() : Config.maxHealth;
            // Overwrites the "Health" key in the copied tag only; the dying pet's own health is
            // not changed.
            petData.putDouble("Health", finalMaxHealth);
            ItemStack deflatedStack = buildCaptureStack(
                Puffsprout.DEFLATED_PUFFSPROUT.get(), "item.puffsprout.deflated_puffsprout", petData);
            spawnAtLocation((ServerLevel) level(), deflatedStack);
        }
        // The drop is built before the superclass death handling runs.
        super.die(damageSource);
    }

    // Starts the owner-only capture countdown; when it ends the pet becomes an item
    public void captureAlive(Player player) {
        if (level().isClientSide()) return;
        // Only the resolved owner can start a capture. Calling again restarts the countdown from
        // Config.captureTicks.
        if (!player.equals(getOwner())) {
            return;
        }
        entityData.set(IS_CAPTURING, true);
        captureTicks = Config.captureTicks;
        // Stored by UUID so completeCaptureAlive() can re-resolve the player later; an Entity ref
        // would be stale once the player logs out
        capturingPlayerUUID = player.getUUID();
        // Stop navigation and motion so the pet holds still during the countdown
        getNavigation().stop();
        setDeltaMovement(Vec3.ZERO);
    }

    private void completeCaptureAlive() {
        if (level().isClientSide()) return;
        Player player = null;
        if (capturingPlayerUUID != null) {
            player = level().getPlayerByUUID(capturingPlayerUUID);
        }
        ItemStack stack = buildCaptureStack(
            Puffsprout.PUFFSPROUT_ITEM.get(), "item.puffsprout.puffsprout", captureEntityDataTag());
        // If the capturer is dead or not in this level, the item drops where the pet stood.
        if (player != null && player.isAlive()) {
            // When add reports failure, the stack is dropped here.
            if (!player.getInventory().add(stack)) {
                // Inventory full — drop at feet rather than discarding silently
                spawnAtLocation((ServerLevel) level(), stack);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.PET_CAPTURED.get().trigger(serverPlayer);
            }
        } else {
            spawnAtLocation((ServerLevel) level(), stack);
        }
        if (!isSilent()) {
            level().playSound(null, getX(), getY(), getZ(), ModSounds.CAPTURE.get(), getSoundSource(), 0.6F * (float) Config.soundVolumeMaster, 1.0F + random.nextFloat() * 0.2F);
        }
        // discard() removes the pet without dying, so die() and its penalties do not run.
        discard();
    }

    // Saves the pet without its position, motion, UUID, fire and effects; save problems are logged
    private CompoundTag captureEntityDataTag() {
        ProblemReporter reporter = new ProblemReporter() {
            @Override
            public void report(ProblemReporter.Problem problem) {
                Puffsprout.LOGGER.warn("Puffsprout NBT save issue: {}", problem);
            }

            @Override
            public ProblemReporter forChild(ProblemReporter.PathElement path) {
                // Returns the same reporter, so nested problems are logged the same way, without
                // their path.
                return this;
            }
        };
        TagValueOutput output = TagValueOutput.createWithoutContext(reporter);
        saveWithoutId(output);
        CompoundTag tag = output.buildResult();
        // These keys are stripped so the saved position, motion, UUID, burning and effects do not
        // come back when the tag is loaded again.
        tag.remove("Pos");
        tag.remove("Motion");
        tag.remove("UUID");
        tag.remove("Fire");
        tag.remove("active_effects");
        // Reset to follow mode so a captured pet isn't stuck in sit/play when released
        tag.putInt(TAG_MODE, Mode.FOLLOW.ordinal());
        tag.remove(TAG_PLAY_ANCHOR_X);
        tag.remove(TAG_PLAY_ANCHOR_Y);
        tag.remove(TAG_PLAY_ANCHOR_Z);
        return tag;
    }

    // Builds the item carrying the pet's saved data and, if it has a custom name, that name
    private ItemStack buildCaptureStack(Item item, String translationKey, CompoundTag petData) {
        ItemStack stack = new ItemStack(item);
        // Ties the saved tag to the PUFFSPROUT entity type.
        stack.set(DataComponents.ENTITY_DATA, TypedEntityData.of(ModRegistries.PUFFSPROUT.get(), petData));
        Component customName = this.getCustomName();
        if (customName != null) {
            CompoundTag petNameTag = new CompoundTag();
            // Only the plain text of the name is kept; its styling is lost.
            petNameTag.putString(TAG_PET_NAME, customName.getString());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(petNameTag));
            stack.set(DataComponents.CUSTOM_NAME, Puffsprout.taggedItemName(translationKey, customName.getString()));
        }
        return stack;
    }
}
