/*
 * Declares the Puffsprout settings as a NeoForge ModConfigSpec tree and mirrors them into plain
 * static fields for cheap reads. During class initialization the static blocks run top to bottom.
 * Each block pushes a TOML section onto the shared BUILDER, defines entries with their defaults
 * and bounds, pops back to the root, and assigns one public spec handle per entry. SPEC is then
 * built from that tree. The lower-case fields start as hard-coded copies of the spec defaults. A
 * ModConfigEvent Loading or Reloading event for SPEC makes bake copy the handle values over them
 * and log a warning for outdated format versions.
 */
package com.selranor.puffsprout;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so the spec tree and the baked values are process-wide state shared by
 * any code that reads Config fields.
 */
public class Config {

    /**
     * Used only inside bake, for the outdated-format warning; the string passed to getLogger is
     * the category that appears in log output.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("Puffsprout/Config");
    /**
     * One builder is shared by all the static blocks below. It keeps a current section path that
     * push extends and pop shortens, so each define lands under whatever sections are open at that
     * moment. An unmatched push or pop would shift every later key into the wrong TOML table. It
     * sits above the static blocks because Java runs static initializers in textual order, and the
     * blocks dereference it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Current config format version; files with an older version trigger a warning on load.
    private static final int CURRENT_CONFIG_VERSION = 1;

    // =========================================================================
    // Spec entries - assigned in the static blocks below, in TOML order.
    // =========================================================================

    public static final ModConfigSpec.IntValue CONFIG_VERSION;
    /**
     * Each handle is a blank final assigned exactly once in a static block; the compiler rejects a
     * missing or second assignment. The order of these declarations has no effect on the file
     * layout, which follows the order of the define calls. A handle returns the current stored
     * value on get(), while the baked fields further down hold a copy taken at the last load or
     * reload.
     */
    public static final ModConfigSpec.BooleanValue FIRST_JOIN_GIFT_ENABLED;
    public static final ModConfigSpec.BooleanValue ENABLE_DEBUG_COMMANDS;
    public static final ModConfigSpec.DoubleValue PUFFSPROUT_MAX_HEALTH;
    public static final ModConfigSpec.DoubleValue PUFFSPROUT_MOVEMENT_SPEED;
    public static final ModConfigSpec.DoubleValue PUFFSPROUT_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue PUFFSPROUT_FLYING_SPEED;
    public static final ModConfigSpec.DoubleValue PUFFSPROUT_ATTACK_DAMAGE;
    public static final ModConfigSpec.DoubleValue SPAWN_STAT_VARIANCE;
    public static final ModConfigSpec.DoubleValue FOLLOW_TRIGGER_DISTANCE;
    public static final ModConfigSpec.DoubleValue FLY_TRIGGER_HEIGHT_DIFF;
    public static final ModConfigSpec.BooleanValue FIRE_IMMUNE;
    public static final ModConfigSpec.BooleanValue CAN_BREATHE_UNDERWATER;
    public static final ModConfigSpec.DoubleValue WATER_SLOW_DOWN;
    public static final ModConfigSpec.BooleanValue REMOVE_WHEN_FAR_AWAY;
    public static final ModConfigSpec.BooleanValue ENABLE_COMBAT_AI;
    public static final ModConfigSpec.DoubleValue ATTACK_RANGE;
    public static final ModConfigSpec.DoubleValue COMBAT_FLANK_OFFSET;
    public static final ModConfigSpec.DoubleValue COMBAT_MIN_HEALTH_PERCENT;
    public static final ModConfigSpec.IntValue MELEE_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue RECOIL_SCALE;
    public static final ModConfigSpec.DoubleValue RECOIL_UP;
    public static final ModConfigSpec.DoubleValue FLANK_PATH_SPEED;
    public static final ModConfigSpec.BooleanValue ENABLE_WIND_CHARGE;
    public static final ModConfigSpec.IntValue WIND_CHARGE_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue WIND_CHARGE_PROJECTILE_SPEED;
    public static final ModConfigSpec.IntValue WIND_CHARGE_WINDUP_TICKS;
    public static final ModConfigSpec.IntValue WIND_CHARGE_FIRE_MOMENT;
    public static final ModConfigSpec.DoubleValue WIND_CHARGE_SAFETY_RADIUS;
    public static final ModConfigSpec.BooleanValue ENABLE_STEALTH_AI;
    public static final ModConfigSpec.DoubleValue STEALTH_SCAN_RADIUS;
    public static final ModConfigSpec.IntValue STEALTH_SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue SHOULDER_RIGHT;
    public static final ModConfigSpec.DoubleValue SHOULDER_BACK;
    public static final ModConfigSpec.DoubleValue SHOULDER_DOWN;
    /**
     * The TOML key for this handle is glow_extension, not a form of the field name, so searching
     * the config file for the Java name will not find it.
     */
    public static final ModConfigSpec.IntValue GLOW_ANTI_FLICKER;
    public static final ModConfigSpec.IntValue SHOULDER_MOUNT_DELAY_TICKS;
    public static final ModConfigSpec.BooleanValue ENABLE_FETCH_AI;
    public static final ModConfigSpec.DoubleValue FETCH_SEARCH_RADIUS;
    public static final ModConfigSpec.IntValue FETCH_SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue PICKUP_RANGE;
    /**
     * Written to the file as path_timeout under behaviors.fetch.
     */
    public static final ModConfigSpec.IntValue MAX_PATH_FAIL_TICKS;
    public static final ModConfigSpec.DoubleValue FETCH_PATH_SPEED;
    public static final ModConfigSpec.BooleanValue FETCH_SKIP_FULL_INVENTORY;
    public static final ModConfigSpec.IntValue FETCH_RECENTLY_TOSSED_TIMEOUT_TICKS;
    public static final ModConfigSpec.IntValue FETCH_XP_CAP_PER_MINUTE;
    public static final ModConfigSpec.IntValue FETCH_XP_WINDOW_TICKS;
    public static final ModConfigSpec.DoubleValue TOSS_MAX_SPEED;
    public static final ModConfigSpec.DoubleValue TOSS_MIN_SPEED;
    public static final ModConfigSpec.DoubleValue TOSS_HORIZONTAL_FACTOR;
    public static final ModConfigSpec.DoubleValue TOSS_VERTICAL_HEIGHT_FACTOR;
    public static final ModConfigSpec.DoubleValue TOSS_VERTICAL_DIST_FACTOR;
    public static final ModConfigSpec.DoubleValue TOSS_VERTICAL_BASE;
    public static final ModConfigSpec.BooleanValue ENABLE_DODGE_AI;
    public static final ModConfigSpec.DoubleValue DODGE_SCAN_RADIUS;
    public static final ModConfigSpec.IntValue DODGE_SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue DODGE_ALIGNMENT_THRESHOLD;
    public static final ModConfigSpec.IntValue DODGE_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue DODGE_STRAFE_SPEED;
    public static final ModConfigSpec.DoubleValue DODGE_VERTICAL_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue ENABLE_GLANCE_AI;
    public static final ModConfigSpec.DoubleValue GLANCE_RADIUS;
    public static final ModConfigSpec.IntValue GLANCE_MIN_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue GLANCE_MAX_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue GLANCE_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue GLANCE_PLAYER_PREFERENCE_BONUS;
    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_TELEPORT;
    public static final ModConfigSpec.DoubleValue TELEPORT_DISTANCE;
    public static final ModConfigSpec.IntValue TELEPORT_SEARCH_RADIUS;
    public static final ModConfigSpec.IntValue TELEPORT_SEARCH_MIN_DIST;
    public static final ModConfigSpec.IntValue TELEPORT_SEARCH_ATTEMPTS;
    public static final ModConfigSpec.IntValue FOOD_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue FOOD_HEAL_COMMON;
    public static final ModConfigSpec.DoubleValue FOOD_HEAL_UNCOMMON;
    public static final ModConfigSpec.DoubleValue FOOD_HEAL_RARE;
    public static final ModConfigSpec.DoubleValue FOOD_HEAL_EPIC;
    public static final ModConfigSpec.BooleanValue ENABLE_REGEN;
    public static final ModConfigSpec.IntValue REGEN_COMBAT_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue REGEN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue REGEN_AMOUNT;
    public static final ModConfigSpec.IntValue XP_PER_KILL;
    public static final ModConfigSpec.IntValue XP_PER_HIT;
    public static final ModConfigSpec.IntValue XP_PER_SHOT;
    public static final ModConfigSpec.IntValue XP_PER_STEALTH_PING;
    public static final ModConfigSpec.IntValue XP_PER_ITEM_FETCH;
    public static final ModConfigSpec.IntValue XP_PER_PET;
    public static final ModConfigSpec.IntValue XP_PER_FEED;
    public static final ModConfigSpec.IntValue LEVEL_XP_BASE;
    public static final ModConfigSpec.IntValue LEVEL_XP_GROWTH;
    public static final ModConfigSpec.IntValue MAX_LEVEL;
    public static final ModConfigSpec.IntValue DEATH_PENALTY_LEVELS;
    public static final ModConfigSpec.IntValue POINTS_PER_LEVEL;
    public static final ModConfigSpec.IntValue TRAIT_UNLOCK_LEVEL;
    public static final ModConfigSpec.IntValue TRAIT_UNLOCK_LEVEL_2;
    public static final ModConfigSpec.IntValue TRAIT_UNLOCK_LEVEL_3;
    public static final ModConfigSpec.DoubleValue LEVEL_STAT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue TRAIT_STAT_BONUS_MULTIPLIER;
    public static final ModConfigSpec.IntValue AFFECTION_PASSIVE_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue AFFECTION_PASSIVE_AMOUNT;
    public static final ModConfigSpec.IntValue AFFECTION_PER_FEED;
    public static final ModConfigSpec.IntValue AFFECTION_PER_PET;
    public static final ModConfigSpec.IntValue AFFECTION_PET_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue AFFECTION_PER_ACTIVITY;
    public static final ModConfigSpec.IntValue AFFECTION_TIER_ACQUAINTANCE;
    public static final ModConfigSpec.IntValue AFFECTION_TIER_FRIEND;
    public static final ModConfigSpec.IntValue AFFECTION_TIER_BONDED;
    public static final ModConfigSpec.DoubleValue AFFECTION_LOSS_PER_DAMAGE_POINT;
    public static final ModConfigSpec.IntValue AFFECTION_LOSS_PER_HIT_MAX;
    public static final ModConfigSpec.IntValue AFFECTION_LOSS_ON_DEATH;
    public static final ModConfigSpec.DoubleValue BONDED_FOLLOW_DISTANCE_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue ENABLE_COMBAT_BARRIER;
    public static final ModConfigSpec.IntValue COMBAT_BARRIER_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue COMBAT_BARRIER_DURATION_TICKS;
    public static final ModConfigSpec.BooleanValue ENABLE_WIND_BURST;
    public static final ModConfigSpec.IntValue COMBAT_WINDBURST_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue COMBAT_WINDBURST_RADIUS;
    public static final ModConfigSpec.DoubleValue COMBAT_WINDBURST_KNOCKBACK_STRENGTH;
    public static final ModConfigSpec.BooleanValue ENABLE_DECOY;
    public static final ModConfigSpec.IntValue STEALTH_DECOY_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue STEALTH_DECOY_RADIUS;
    public static final ModConfigSpec.BooleanValue ENABLE_INVISIBILITY;
    public static final ModConfigSpec.IntValue STEALTH_INVISIBILITY_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue STEALTH_INVISIBILITY_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue WHISTLE_RANGE;
    public static final ModConfigSpec.IntValue ABILITY_UNLOCK_COMBAT_BARRIER;
    public static final ModConfigSpec.IntValue ABILITY_UNLOCK_COMBAT_WINDBURST;
    public static final ModConfigSpec.IntValue ABILITY_UNLOCK_STEALTH_DECOY;
    public static final ModConfigSpec.IntValue ABILITY_UNLOCK_STEALTH_INVISIBILITY;
    public static final ModConfigSpec.BooleanValue ENABLE_INFECTION_GAME;
    public static final ModConfigSpec.DoubleValue PLAY_INFECTION_RANGE;
    public static final ModConfigSpec.IntValue INFECTION_RESET_DELAY_TICKS;
    public static final ModConfigSpec.BooleanValue ENABLE_BALL_GAME;
    /**
     * Written to the file as stuck_timeout under play.ball_game.
     */
    public static final ModConfigSpec.IntValue STUCK_TICKS_THRESHOLD;
    public static final ModConfigSpec.DoubleValue PLAY_HOP_IMPULSE;
    public static final ModConfigSpec.IntValue PLAY_HOP_COOLDOWN_MIN_TICKS;
    public static final ModConfigSpec.IntValue PLAY_HOP_COOLDOWN_JITTER_TICKS;
    public static final ModConfigSpec.DoubleValue PLAY_NUDGE_RANGE;
    public static final ModConfigSpec.IntValue PLAY_NUDGE_COOLDOWN_MIN_TICKS;
    public static final ModConfigSpec.IntValue PLAY_NUDGE_COOLDOWN_JITTER_TICKS;
    public static final ModConfigSpec.DoubleValue PLAY_SOLO_NUDGE_IMPULSE;
    public static final ModConfigSpec.DoubleValue PLAY_SOLO_NUDGE_VERTICAL;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_SPEED_MIN;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_SPEED_MAX;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_SPEED_DIST_FACTOR;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_VERTICAL_MIN;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_VERTICAL_MAX;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_VERTICAL_DIST_FACTOR;
    public static final ModConfigSpec.DoubleValue PLAY_THROW_VERTICAL_BASE;
    public static final ModConfigSpec.DoubleValue PLAY_SCATTER_DISTANCE;
    public static final ModConfigSpec.DoubleValue PLAY_WANDER_Y_RANGE;
    public static final ModConfigSpec.IntValue PLAY_FLEE_SAMPLE_COUNT;
    public static final ModConfigSpec.DoubleValue PLAY_MY_TURN_PATH_SPEED;
    public static final ModConfigSpec.IntValue PLAY_PARTNER_SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue PLAY_WANDER_TARGET_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue PLAY_BOUNDARY_PUSH_CLAMP;
    public static final ModConfigSpec.DoubleValue PLAY_BOUNDARY_PUSH_PER_UNIT;
    /**
     * Written to the file as revive_ticks under air_compressor.
     */
    public static final ModConfigSpec.IntValue AIR_COMPRESSOR_MAX_PROGRESS;
    public static final ModConfigSpec.IntValue AIR_COMPRESSOR_SOUND_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue AIR_COMPRESSOR_PARTICLE_CHANCE;
    public static final ModConfigSpec.DoubleValue AIR_COMPRESSOR_CLIENT_PARTICLE_CHANCE;
    public static final ModConfigSpec.IntValue AIR_COMPRESSOR_REVIVE_PARTICLE_COUNT;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME_MASTER;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME_AMBIENT;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME_COMBAT;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME_BLOCK;
    public static final ModConfigSpec.IntValue REACTION_DURATION_TICKS;
    public static final ModConfigSpec.IntValue AMBIENT_SOUND_INTERVAL;
    public static final ModConfigSpec.DoubleValue EAR_FLICK_CHANCE;
    public static final ModConfigSpec.IntValue EAR_FLICK_SINGLE_TICKS;
    public static final ModConfigSpec.IntValue EAR_FLICK_BOTH_TICKS;
    public static final ModConfigSpec.IntValue LEVEL_UP_SPARKLE_DURATION;
    public static final ModConfigSpec.DoubleValue LEVEL_UP_SPARKLE_CHANCE;
    public static final ModConfigSpec.DoubleValue FLOURISH_CHANCE;
    public static final ModConfigSpec.IntValue TRANSLATING_WINDOW;
    public static final ModConfigSpec.BooleanValue ENABLE_IDLE_VARIANTS;
    public static final ModConfigSpec.IntValue IDLE_VARIANT_MIN_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue IDLE_VARIANT_MAX_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue REACTIVITY_MOB_SCAN_RADIUS;
    public static final ModConfigSpec.IntValue IDLE_REACTIVITY_SCAN_INTERVAL_TICKS;
    /**
     * Written to the file as capture_animation_duration under cosmetics.
     */
    public static final ModConfigSpec.IntValue CAPTURE_TICKS;
    public static final ModConfigSpec.DoubleValue LOOT_COMMON_CHANCE;
    public static final ModConfigSpec.DoubleValue LOOT_DANGEROUS_CHANCE;
    public static final ModConfigSpec.BooleanValue ITEM_CACTUS_IMMUNITY;
    public static final ModConfigSpec.BooleanValue ITEM_FIRE_LAVA_IMMUNITY;
    public static final ModConfigSpec.DoubleValue BOUNCE_FACTOR;
    public static final ModConfigSpec.DoubleValue WALL_BOUNCE_FACTOR;
    public static final ModConfigSpec.DoubleValue HORIZONTAL_RETENTION;
    public static final ModConfigSpec.DoubleValue HARD_BOUNCE_THRESHOLD;
    public static final ModConfigSpec.DoubleValue MIN_BOUNCE_VELOCITY;
    public static final ModConfigSpec.IntValue BALL_PICKUP_DELAY_TICKS;
    public static final ModConfigSpec.DoubleValue BALL_THROW_SPEED;
    public static final ModConfigSpec.IntValue BALL_BOUNCE_MAX_PARTICLES;
    public static final ModConfigSpec.DoubleValue BALL_BOUNCE_PARTICLES_PER_SPEED;
    public static final ModConfigSpec.DoubleValue BALL_BOUNCE_VOLUME_BASE;
    public static final ModConfigSpec.DoubleValue BALL_BOUNCE_VOLUME_PER_SPEED;
    public static final ModConfigSpec.DoubleValue CAPTURE_RANGE;
    public static final ModConfigSpec.DoubleValue SPAWN_SEARCH_RADIUS;
    public static final ModConfigSpec.DoubleValue PET_CMD_SEARCH_RADIUS;
    public static final ModConfigSpec.DoubleValue PET_GUI_RANGE;

    // =========================================================================
    // Getting Started
    // =========================================================================

    static {
        // Opens the getting_started table. Until the matching pop, keys are written as
        // getting_started.<key>, for example getting_started.config_version.
        BUILDER.push("getting_started");

        // Defaulting to CURRENT_CONFIG_VERSION means a freshly generated file stores the current
        // format number, so bake warns only for files that hold a lower one. The allowed range is
        // 1 to 100. The constant can therefore rise to at most 100 before this entry's own default
        // falls outside its range.
        CONFIG_VERSION = BUILDER
            .comment(
                "Internal config format version. Used by the mod to detect outdated configs.",
                "Do not change this manually."
            )
            .defineInRange("config_version", CURRENT_CONFIG_VERSION, 1, 100);

        // define with a plain boolean sets no numeric bounds; the spec only requires the stored
        // value to be a boolean. bake copies it into firstJoinGiftEnabled.
        FIRST_JOIN_GIFT_ENABLED = BUILDER
            .comment(
                "Give every player a Deflated Puffsprout on their first login.",
                "Turn this off if you want Puffsprouts to only come from loot chests."
            )
            .define("first_join_gift", true);

        // The default is false, matching the enableDebugCommands initializer. A file change
        // reaches code that reads that field only after the next Loading or Reloading event for
        // SPEC runs bake.
        ENABLE_DEBUG_COMMANDS = BUILDER
            .comment(
                "Allow /puffsprout debug commands (spawn, give, stat/level editing) for",
                "testing and admin use. Off by default so a fresh install ships without a",
                "cheat surface - operators opt in deliberately."
            )
            .define("debug_commands", false);

        // Closes getting_started. Every static block in this class ends with the section stack
        // back at the root, so the next block's push starts a new top-level table.
        BUILDER.pop();
    }

    // =========================================================================
    // Pet Identity - what a Puffsprout IS (health, speed, damage, followiness).
    // =========================================================================

    static {
        // Opens the top-level pet table. Keys are written in the order of the define calls below,
        // which differs from the field declarations above; for example, follow_range comes after
        // attack_damage in the file.
        BUILDER.push("pet");

        // The range 1 to 1024 rejects zero or negative health in the file. The default 10.0 is
        // repeated as the maxHealth initializer. Both literals must change together, or code that
        // reads maxHealth before the first load sees a different value than a fresh file would
        // give.
        PUFFSPROUT_MAX_HEALTH = BUILDER
            .comment(
                "How much health a newborn Puffsprout starts with.",
                "Each level adds a small bonus on top (see progression.stat_growth)."
            )
            .defineInRange("max_health", 10.0D, 1.0D, 1024.0D);

        // movement_speed and flying_speed share the 0 to 10 range, so 0.0 is a legal stored value
        // and bake passes it through unchanged.
        PUFFSPROUT_MOVEMENT_SPEED = BUILDER
            .comment("Base walking speed on the ground.")
            .defineInRange("movement_speed", 0.3D, 0.0D, 10.0D);

        PUFFSPROUT_FLYING_SPEED = BUILDER
            .comment("Base flying speed in air or water.")
            .defineInRange("flying_speed", 0.6D, 0.0D, 10.0D);

        // The lower bound is 0.0, unlike max_health, so a file may set zero base damage without
        // being corrected.
        PUFFSPROUT_ATTACK_DAMAGE = BUILDER
            .comment(
                "Base melee damage dealt to hostile mobs.",
                "Skill points in Combat increase this (see progression.stat_growth)."
            )
            .defineInRange("attack_damage", 2.0D, 0.0D, 1024.0D);

        // follow_range allows 1 to 2048, while follow_trigger_distance below allows 1 to 128. Each
        // entry is range-checked on its own; no code in this class compares the two.
        PUFFSPROUT_FOLLOW_RANGE = BUILDER
            .comment(
                "Max distance (in blocks) the Puffsprout can be from you before it",
                "starts following. Bonded pets use half this distance."
            )
            .defineInRange("follow_range", 30.0D, 1.0D, 2048.0D);

        FOLLOW_TRIGGER_DISTANCE = BUILDER
            .comment(
                "Distance (in blocks) at which a NEUTRAL pet starts walking back to you.",
                "Bonded pets use half this distance."
            )
            .defineInRange("follow_trigger_distance", 10.0D, 1.0D, 128.0D);

        // Zero is inside the 0 to 32 range, so a file may hold 0.0 here.
        FLY_TRIGGER_HEIGHT_DIFF = BUILDER
            .comment(
                "Height difference (in blocks) needed before the pet flies up",
                "to catch up with you instead of walking."
            )
            .defineInRange("fly_trigger_height_diff", 2.0D, 0.0D, 32.0D);

        // The range caps the value at 0.5, and 0.0 is the lowest accepted. The default 0.15
        // appears again as the spawnStatVariance initializer.
        SPAWN_STAT_VARIANCE = BUILDER
            .comment(
                "Random stat variation each time a Puffsprout is spawned.",
                "0.15 = stats vary by up to \u00B115% between pets.",
                "Set to 0 for identical stats every time."
            )
            .defineInRange("spawn_stat_variance", 0.15D, 0.0D, 0.5D);

        // flags is pushed while pet is still open, so these keys become pet.flags.fire_immune and
        // so on. The flags pop must run before the pet pop.
        BUILDER.push("flags");

        FIRE_IMMUNE = BUILDER
            .comment(
                "Puffsprouts take no damage from fire or lava.",
                "Turn off if you want environmental danger to apply to pets too."
            )
            .define("fire_immune", true);

        CAN_BREATHE_UNDERWATER = BUILDER
            .comment(
                "Puffsprouts can breathe underwater and take no drowning damage.",
                "Turn off for a more challenging underwater experience."
            )
            .define("can_breathe_underwater", true);

        // water_slow_down is the only non-boolean entry in pet.flags. Its range is 0.0 to 1.0, so
        // a stored value never exceeds 1.0 after validation.
        WATER_SLOW_DOWN = BUILDER
            .comment(
                "Water movement modifier. Lower = more drag in water.",
                "1.0 = normal swimming speed, 0.96 = slight drag (default)."
            )
            .defineInRange("water_slow_down", 0.96D, 0.0D, 1.0D);

        // The default false matches the removeWhenFarAway initializer below.
        REMOVE_WHEN_FAR_AWAY = BUILDER
            .comment(
                "Puffsprouts are never despawned by distance.",
                "Turn on if you want pets to despawn when their owner is far away",
                "(useful for server performance in modpacks)."
            )
            .define("remove_when_far_away", false);

        // Each pop removes only the innermost open section. Dropping either of these two pops
        // would nest every later block under pet.
        BUILDER.pop(); // flags

        BUILDER.pop(); // pet
    }

    // =========================================================================
    // Behaviors - one sub-section per major AI system.
    // =========================================================================

    static {
        // Opens behaviors, which holds one sub-table per AI system. Keys such as enabled and
        // scan_interval repeat across those sub-tables and stay distinct only through their full
        // paths, for example behaviors.combat.enabled versus behaviors.fetch.enabled.
        BUILDER.push("behaviors");

        // --- Combat Mode ---
        BUILDER.push("combat");
        // Resolves to behaviors.combat.enabled, because combat was pushed on the line above; bake
        // copies it into enableCombatAi.
        ENABLE_COMBAT_AI = BUILDER
            .comment("Let the Puffsprout enter COMBAT mode and fight hostile mobs.")
            .define("enabled", true);

        // The lower bound of 0.5 blocks keeps a file from setting a zero or negative melee reach.
        ATTACK_RANGE = BUILDER
            .comment("How close (in blocks) a mob needs to be for the pet to melee it.")
            .defineInRange("attack_range", 2.0D, 0.5D, 16.0D);

        COMBAT_FLANK_OFFSET = BUILDER
            .comment("How far the pet circles around its target while fighting.")
            .defineInRange("flank_offset", 1.5D, 0.1D, 10.0D);
            
        // Stored as a fraction despite the percent in its name. The range is 0.0 to 1.0, so 0.2
        // means twenty percent, and a file value of 20 falls outside the range.
        COMBAT_MIN_HEALTH_PERCENT = BUILDER
            .comment(
                "Minimum health percentage (0.0 to 1.0) below which the pet will not engage in combat.",
                "For example, 0.2 means the pet will retreat/stop fighting if health falls below 20%."
            )
            .defineInRange("min_health_percent", 0.2D, 0.0D, 1.0D);

        // Integer ticks from 1 to 100. At 20 ticks per second, the default of 10 is half a second
        // and the maximum of 100 is five seconds.
        MELEE_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between melee attacks (20 ticks = 1 second).")
            .defineInRange("melee_cooldown", 10, 1, 100);

        // recoil_scale (0 to 5) and recoil_up (0 to 2) are separate entries with separate bounds.
        // Either can be set to 0.0 without affecting the other.
        RECOIL_SCALE = BUILDER
            .comment(
                "How hard the pet bounces back after landing a melee hit.",
                "Higher = more knockback on the pet itself."
            )
            .defineInRange("recoil_scale", 0.5D, 0.0D, 5.0D);

        RECOIL_UP = BUILDER
            .comment("Upward bounce after a melee hit. Higher = more airborne.")
            .defineInRange("recoil_up", 0.2D, 0.0D, 2.0D);

        // A multiplier rather than an absolute speed, bounded 0.1 to 5.0. The default 1.4 is the
        // value bake copies into flankPathSpeed.
        FLANK_PATH_SPEED = BUILDER
            .comment(
                "Movement speed multiplier while circling a target.",
                "1.0 = normal speed, 1.4 = 40% faster."
            )
            .defineInRange("flank_path_speed", 1.4D, 0.1D, 5.0D);

        // Wind charge is the combat pet's projectile.
        BUILDER.push("wind_charge");
        // wind_charge is pushed inside combat, giving behaviors.combat.wind_charge.enabled. The
        // two pops after the wind-charge entries close wind_charge first and then combat.
        ENABLE_WIND_CHARGE = BUILDER
            .comment("Let the pet charge up and fire a wind projectile at enemies.")
            .define("enabled", true);

        // The range 20 to 24000 ticks spans one second to twenty minutes; the default 600 is
        // thirty seconds.
        WIND_CHARGE_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between wind charge shots (20 ticks = 1 second).")
            .defineInRange("cooldown", 600, 20, 24000);

        // The file stores a double, but bake narrows it to float for windChargeProjectileSpeed, so
        // digits beyond float precision are lost. For example, 1.5 converts exactly, while 0.1
        // becomes about 0.10000000149.
        WIND_CHARGE_PROJECTILE_SPEED = BUILDER
            .comment("How fast the wind projectile travels.")
            .defineInRange("projectile_speed", 1.5D, 0.1D, 10.0D);

        // An integer from 2 to 40 ticks; the default of 8 is four tenths of a second.
        WIND_CHARGE_WINDUP_TICKS = BUILDER
            .comment("How long the pet takes to charge up before firing (in ticks).")
            .defineInRange("windup_ticks", 8, 2, 40);

        // The range 1 to 20 and windup_ticks' range 2 to 40 are validated independently by the
        // spec. The relation stated in this entry's text therefore depends on the values written
        // to the file, not on any check in this class.
        WIND_CHARGE_FIRE_MOMENT = BUILDER
            .comment(
                "Ticks remaining on the wind-up when the projectile actually fires.",
                "Must be less than windup_ticks."
            )
            .defineInRange("fire_moment", 4, 1, 20);

        // The range 0.0 to 16.0 accepts exactly zero as a stored value.
        WIND_CHARGE_SAFETY_RADIUS = BUILDER
            .comment(
                "Blocks around the owner (or another allied pet) within which the pet holds",
                "fire, so the wind charge doesn't knock friendlies around."
            )
            .defineInRange("safety_radius", 4.0D, 0.0D, 16.0D);
        // Closes wind_charge. The next line closes combat, returning the open path to behaviors
        // before stealth is pushed.
        BUILDER.pop(); // wind_charge
        BUILDER.pop(); // combat

        // --- Stealth Mode ---
        BUILDER.push("stealth");
        // Resolves to behaviors.stealth.enabled; stealth was pushed on the line above.
        ENABLE_STEALTH_AI = BUILDER
            .comment(
                "Let the Puffsprout enter STEALTH mode, ride your shoulder,",
                "and scan for hidden threats."
            )
            .define("enabled", true);

        // The range is 1 to 64 blocks. The same key name, scan_radius, also appears under dodge
        // and glance, told apart only by the enclosing table.
        STEALTH_SCAN_RADIUS = BUILDER
            .comment(
                "Radius (in blocks) the pet scans for threats (creepers,",
                "skeletons, etc.). Scales with level and Sneaky trait."
            )
            .defineInRange("scan_radius", 15.0D, 1.0D, 64.0D);

        // The range 1 to 1200 ticks spans one tick to one minute. The default 15 is three quarters
        // of a second.
        STEALTH_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often the pet scans (in ticks). Lower = faster but more CPU.")
            .defineInRange("scan_interval", 15, 1, 1200);

        // shoulder_ride is nested inside stealth, giving paths such as
        // behaviors.stealth.shoulder_ride.offset_right. The three offsets share a range of -1.0 to
        // 1.0, so the sign is part of the stored value.
        BUILDER.push("shoulder_ride");
        SHOULDER_RIGHT = BUILDER
            .comment("How far right of your head the pet sits on your shoulder.")
            .defineInRange("offset_right", 0.6D, -1.0D, 1.0D);

        // The default is negative (-0.45), and the shoulderBack initializer repeats that sign;
        // both must change together.
        SHOULDER_BACK = BUILDER
            .comment("How far behind your head the pet sits on your shoulder.")
            .defineInRange("offset_back", -0.45D, -1.0D, 1.0D);

        SHOULDER_DOWN = BUILDER
            .comment("How far below your head the pet sits on your shoulder.")
            .defineInRange("offset_down", -0.4D, -1.0D, 1.0D);

        // The integer range 1 to 100 ticks rejects zero, so the baked glowAntiFlicker is at least
        // 1 after any load.
        GLOW_ANTI_FLICKER = BUILDER
            .comment(
                "Extra glow duration (in ticks) to prevent flickering between scans.",
                "Higher = less flicker but longer glow."
            )
            .defineInRange("glow_extension", 10, 1, 100);

        // mount_delay is one of the few tick entries with a lower bound of 0, so zero delay is a
        // legal stored value.
        SHOULDER_MOUNT_DELAY_TICKS = BUILDER
            .comment(
                "How long you must stay still in STEALTH mode before the pet",
                "hops onto your shoulder."
            )
            .defineInRange("mount_delay", 20, 0, 200);
        // Closes shoulder_ride, and the next line closes stealth, so fetch is pushed directly
        // under behaviors.
        BUILDER.pop(); // shoulder_ride
        BUILDER.pop(); // stealth

        // --- Fetch Mode ---
        BUILDER.push("fetch");
        // Resolves to behaviors.fetch.enabled.
        ENABLE_FETCH_AI = BUILDER
            .comment("Let the Puffsprout enter FETCHING mode and retrieve items for you.")
            .define("enabled", true);

        FETCH_SEARCH_RADIUS = BUILDER
            .comment(
                "Radius (in blocks) the pet scans for nearby items to fetch.",
                "Scales with level and Fetcher trait."
            )
            .defineInRange("search_radius", 8.0D, 1.0D, 64.0D);

        // The range 1 to 40 ticks is narrower than stealth's scan_interval (1 to 1200), even
        // though both share the key name under different tables.
        FETCH_SCAN_INTERVAL_TICKS = BUILDER
            .comment(
                "How often the pet scans for nearby items to fetch (in ticks).",
                "Lower = faster pickup but more CPU."
            )
            .defineInRange("scan_interval", 5, 1, 40);

        PICKUP_RANGE = BUILDER
            .comment("How close (in blocks) the pet needs to be to grab an item.")
            .defineInRange("pickup_range", 2.5D, 0.5D, 16.0D);

        // The range 5 to 200 ticks spans a quarter second to ten seconds; the default 40 is two
        // seconds.
        MAX_PATH_FAIL_TICKS = BUILDER
            .comment("How long the pet tries to path to an item before giving up.")
            .defineInRange("path_timeout", 40, 5, 200);

        // A multiplier bounded 0.1 to 5.0, with default 1.2.
        FETCH_PATH_SPEED = BUILDER
            .comment(
                "How fast the pet moves while going to fetch an item.",
                "1.0 = normal speed."
            )
            .defineInRange("path_speed", 1.2D, 0.1D, 5.0D);

        FETCH_SKIP_FULL_INVENTORY = BUILDER
            .comment(
                "Don't fetch items if your inventory is completely full.",
                "The item would just drop on the ground anyway."
            )
            .define("skip_when_full", true);

        // The range 20 to 12000 ticks spans one second to ten minutes; the default 200 is ten
        // seconds.
        FETCH_RECENTLY_TOSSED_TIMEOUT_TICKS = BUILDER
            .comment(
                "How long (in ticks) the pet remembers an item it just tossed back,",
                "so it doesn't immediately re-fetch the same item at your feet."
            )
            .defineInRange("recently_tossed_timeout", 200, 20, 12000);
        
        // The range starts at 0, so zero is a valid cap. The time span it refers to is a separate
        // entry, xp_window_ticks, whose default of 1200 ticks equals one minute. Changing the
        // window does not rename or rescale this value.
        FETCH_XP_CAP_PER_MINUTE = BUILDER
            .comment(
                "Max XP per minute from fetching to prevent AFK farms.",
                "The pet still fetches and plays, it just stops earning XP."
            )
            .defineInRange("xp_cap_per_minute", 15, 0, 100000);

        // The range 20 to 72000 ticks spans one second to one hour.
        FETCH_XP_WINDOW_TICKS = BUILDER
            .comment(
                "Rolling time window (in ticks) for the fetch XP cap.",
                "1200 ticks = 1 minute. Lower = tighter cap window."
            )
            .defineInRange("xp_window_ticks", 1200, 20, 72000);

        // After fetching an item, the pet tosses it back to its owner.
        BUILDER.push("tossing");
        // tossing was pushed inside fetch on the line above, so this key is
        // behaviors.fetch.tossing.max_speed. max_speed allows 0.1 to 10 and min_speed allows 0.1
        // to 5. Each is checked on its own, so the file alone decides whether min_speed stays
        // below max_speed.
        TOSS_MAX_SPEED = BUILDER
            .comment("Max speed when the pet tosses a fetched item back to you.")
            .defineInRange("max_speed", 3.0D, 0.1D, 10.0D);

        TOSS_MIN_SPEED = BUILDER
            .comment("Min speed when the pet tosses a fetched item back to you.")
            .defineInRange("min_speed", 0.3D, 0.1D, 5.0D);

        // The four factor entries below, horizontal_factor, vertical_height_factor,
        // vertical_dist_factor and vertical_base, each accept 0.0 as a lower bound.
        TOSS_HORIZONTAL_FACTOR = BUILDER
            .comment(
                "How much horizontal distance affects toss speed.",
                "Higher = items fly further horizontally."
            )
            .defineInRange("horizontal_factor", 0.05D, 0.0D, 1.0D);

        TOSS_VERTICAL_HEIGHT_FACTOR = BUILDER
            .comment("How much height difference affects toss arc.")
            .defineInRange("vertical_height_factor", 0.08D, 0.0D, 1.0D);

        TOSS_VERTICAL_DIST_FACTOR = BUILDER
            .comment("How much horizontal distance affects toss arc height.")
            .defineInRange("vertical_dist_factor", 0.03D, 0.0D, 1.0D);

        TOSS_VERTICAL_BASE = BUILDER
            .comment("Base upward toss velocity. Higher = items arc higher.")
            .defineInRange("vertical_base", 0.3D, 0.0D, 5.0D);
        // Closes tossing, and the next line closes fetch.
        BUILDER.pop(); // tossing
        BUILDER.pop(); // fetch

        // --- Dodge Mode ---
        BUILDER.push("dodge");
        // Resolves to behaviors.dodge.enabled.
        ENABLE_DODGE_AI = BUILDER
            .comment("Let the Puffsprout dodge incoming projectiles (arrows, fireballs, etc.).")
            .define("enabled", true);

        DODGE_SCAN_RADIUS = BUILDER
            .comment("Radius (in blocks) the pet scans for incoming projectiles.")
            .defineInRange("scan_radius", 8.0D, 1.0D, 32.0D);

        // The range 1 to 20 ticks; the default of 2 means ten checks per second at 20 ticks per
        // second.
        DODGE_SCAN_INTERVAL_TICKS = BUILDER
            .comment(
                "How often the pet checks for incoming projectiles.",
                "Lower = faster reactions but more CPU."
            )
            .defineInRange("scan_interval", 2, 1, 20);

        // This range reaches down to -1.0, unlike the other threshold-style entries in this class,
        // which start at 0.0. A negative stored value passes validation.
        DODGE_ALIGNMENT_THRESHOLD = BUILDER
            .comment(
                "How accurate a projectile must be aimed to trigger a dodge.",
                "1.0 = dead-on only, 0.5 = wide cone."
            )
            .defineInRange("alignment_threshold", 0.8D, -1.0D, 1.0D);

        // Integer ticks 1 to 100; the default 6 is three tenths of a second.
        DODGE_DURATION_TICKS = BUILDER
            .comment("How many ticks the pet keeps dodging per triggered burst.")
            .defineInRange("dodge_duration", 6, 1, 100);

        DODGE_STRAFE_SPEED = BUILDER
            .comment("How fast the pet sidesteps when dodging.")
            .defineInRange("strafe_speed", 0.6D, 0.1D, 5.0D);

        // The range 0.0 to 2.0 lets a file go above 1.0, the value the entry text calls a full
        // hop.
        DODGE_VERTICAL_MULTIPLIER = BUILDER
            .comment(
                "How much upward movement the pet gets when dodging.",
                "0 = no hop, 1 = full hop."
            )
            .defineInRange("vertical_multiplier", 0.4D, 0.0D, 2.0D);
        // Closes dodge; the open path is back at behaviors.
        BUILDER.pop(); // dodge

        // --- Glance Behavior ---
        BUILDER.push("glance");
        // Resolves to behaviors.glance.enabled.
        ENABLE_GLANCE_AI = BUILDER
            .comment(
                "Let the Puffsprout occasionally glance at nearby players or",
                "mobs while idle. Pure cosmetic - no gameplay effect."
            )
            .define("enabled", true);

        // The TOML key is scan_radius even though the Java handle is GLANCE_RADIUS, making this
        // the third scan_radius key under behaviors.
        GLANCE_RADIUS = BUILDER
            .comment("Max distance (in blocks) the pet looks for someone to glance at.")
            .defineInRange("scan_radius", 10.0D, 1.0D, 64.0D);

        // min_cooldown allows 20 to 12000 ticks and max_cooldown allows 20 to 24000. Each is
        // validated separately, so their order depends on the file. The defaults 100 and 300 are
        // five and fifteen seconds.
        GLANCE_MIN_COOLDOWN_TICKS = BUILDER
            .comment("Minimum wait between glances (in ticks).")
            .defineInRange("min_cooldown", 100, 20, 12000);

        GLANCE_MAX_COOLDOWN_TICKS = BUILDER
            .comment("Maximum wait between glances (in ticks).")
            .defineInRange("max_cooldown", 300, 20, 24000);

        GLANCE_DURATION_TICKS = BUILDER
            .comment("How long each glance lasts (in ticks).")
            .defineInRange("duration", 30, 1, 200);

        // The range 0.0 to 32.0 accepts zero as a stored value.
        GLANCE_PLAYER_PREFERENCE_BONUS = BUILDER
            .comment(
                "Extra scan range when looking for a player vs a mob.",
                "Pets prefer glancing at their owner."
            )
            .defineInRange("player_preference_bonus", 4.0D, 0.0D, 32.0D);
        // Closes glance; teleport is pushed next under behaviors.
        BUILDER.pop(); // glance

        // --- Auto-Teleport ---
        BUILDER.push("teleport");
        // Resolves to behaviors.teleport.enabled.
        ENABLE_AUTO_TELEPORT = BUILDER
            .comment(
                "Let the Puffsprout teleport back to you when it gets too far away.",
                "If disabled, the pet may get stuck or lost."
            )
            .define("enabled", true);

        // Written as max_distance, not teleport_distance. The lower bound of 5 blocks is higher
        // than most distance entries here.
        TELEPORT_DISTANCE = BUILDER
            .comment(
                "Max distance (in blocks) before the pet decides to teleport.",
                "If the pet is further than this, it teleports closer."
            )
            .defineInRange("max_distance", 30.0D, 5.0D, 128.0D);

        // search_radius and search_min_distance are IntValue entries counted in whole blocks,
        // bounded 1 to 64 and 1 to 32. A file can set the minimum above the radius, since the spec
        // checks each entry alone.
        TELEPORT_SEARCH_RADIUS = BUILDER
            .comment(
                "Max random offset (in blocks) when choosing where to teleport to.",
                "Higher = pet may land further from you."
            )
            .defineInRange("search_radius", 7, 1, 64);

        TELEPORT_SEARCH_MIN_DIST = BUILDER
            .comment(
                "Minimum distance from you for a teleport destination.",
                "Prevents the pet from teleporting inside you."
            )
            .defineInRange("search_min_distance", 2, 1, 32);

        // Integer count from 1 to 50 locations.
        TELEPORT_SEARCH_ATTEMPTS = BUILDER
            .comment(
                "How many locations the pet checks before giving up.",
                "Higher = more likely to find a valid spot but more CPU."
            )
            .defineInRange("search_attempts", 10, 1, 50);
        BUILDER.pop(); // teleport

        // Closes behaviors; everything from feeding onward starts at the root again.
        BUILDER.pop(); // behaviors
    }

    // =========================================================================
    // Feeding - cooldown + per-tier heal amounts.
    // =========================================================================

    static {
        // Opens the top-level feeding table.
        BUILDER.push("feeding");

        // A lower bound of 0 allows no cooldown at all. The default 1200 ticks is one minute, and
        // the maximum 72000 is one hour.
        FOOD_COOLDOWN_TICKS = BUILDER
            .comment(
                "Minimum ticks between feedings (20 ticks = 1 second).",
                "Extra food given during cooldown isn't consumed."
            )
            .defineInRange("cooldown_ticks", 1200, 0, 72000);

        // The four heal tiers each allow 0.0 to 1024.0. Their defaults, 3, 6, 12 and 18, are
        // repeated in the foodHeal initializers further down.
        FOOD_HEAL_COMMON = BUILDER
            .comment("Health restored by common food (bread, apple, etc.).")
            .defineInRange("common_heal", 3.0D, 0.0D, 1024.0D);

        FOOD_HEAL_UNCOMMON = BUILDER
            .comment("Health restored by uncommon food (golden carrot, etc.).")
            .defineInRange("uncommon_heal", 6.0D, 0.0D, 1024.0D);

        FOOD_HEAL_RARE = BUILDER
            .comment("Health restored by rare food.")
            .defineInRange("rare_heal", 12.0D, 0.0D, 1024.0D);

        FOOD_HEAL_EPIC = BUILDER
            .comment("Health restored by epic food (enchanted golden apple, etc.).")
            .defineInRange("epic_heal", 18.0D, 0.0D, 1024.0D);
        BUILDER.pop(); // feeding
    }

    // =========================================================================
    // Passive Regeneration - HP trickle outside of combat
    // =========================================================================

    static {
        // Opens the top-level regen table.
        BUILDER.push("regen");

        ENABLE_REGEN = BUILDER
            .comment("Whether Puffsprouts slowly heal on their own while undamaged.")
            .define("enable_regen", true);

        // The range 0 to 72000 ticks; the default 200 is ten seconds.
        REGEN_COMBAT_COOLDOWN_TICKS = BUILDER
            .comment(
                "Ticks since the last damage taken before passive regen can start",
                "(20 ticks = 1 second)."
            )
            .defineInRange("combat_cooldown_ticks", 200, 0, 72000);

        // The lower bound is 1, so a zero interval is rejected. The default of 40 ticks is two
        // seconds.
        REGEN_INTERVAL_TICKS = BUILDER
            .comment("Ticks between each passive regen pulse once the cooldown has elapsed.")
            .defineInRange("interval_ticks", 40, 1, 72000);

        // The range 0.0 to 1024.0 accepts 0.0 as a stored heal amount.
        REGEN_AMOUNT = BUILDER
            .comment("Health restored per regen pulse.")
            .defineInRange("amount", 1.0D, 0.0D, 1024.0D);
        BUILDER.pop(); // regen
    }

    // =========================================================================
    // Progression - XP sources, level curve, max level, death penalty, traits
    // =========================================================================

    static {
        // Opens progression. Inside it, xp_sources, xp_curve, traits and stat_growth are
        // sub-tables. max_level, death_penalty and points_per_level sit directly under
        // progression, between the xp_curve pop and the traits push.
        BUILDER.push("progression");

        BUILDER.push("xp_sources");
        // All seven xp_sources entries share the integer range 0 to 1000, so 0 is a legal value
        // for any of them.
        XP_PER_KILL = BUILDER
            .comment("XP earned each time the pet kills a mob in COMBAT mode.")
            .defineInRange("per_kill", 4, 0, 1000);

        XP_PER_HIT = BUILDER
            .comment("XP earned per melee hit landed in COMBAT mode.")
            .defineInRange("per_combat_hit", 1, 0, 1000);

        XP_PER_SHOT = BUILDER
            .comment("XP earned per wind charge shot fired in COMBAT mode.")
            .defineInRange("per_wind_charge", 3, 0, 1000);

        XP_PER_STEALTH_PING = BUILDER
            .comment("XP earned each time the pet detects a hidden threat in STEALTH mode.")
            .defineInRange("per_stealth_ping", 1, 0, 1000);

        XP_PER_ITEM_FETCH = BUILDER
            .comment("XP earned per item fetched and tossed back in FETCHING mode.")
            .defineInRange("per_item_fetch", 1, 0, 1000);

        XP_PER_PET = BUILDER
            .comment("XP earned each time the owner pets the Puffsprout (pet-cooldown gated).")
            .defineInRange("per_pet", 2, 0, 1000);

        XP_PER_FEED = BUILDER
            .comment("XP earned each time the owner feeds the Puffsprout (feed-cooldown gated).")
            .defineInRange("per_feed", 5, 0, 1000);
        BUILDER.pop(); // xp_sources

        // Escalating XP curve: each level needs more XP than the last.
        BUILDER.push("xp_curve");
        // base_xp has a lower bound of 1, while growth_xp below allows 0, so a file can set a flat
        // curve but not a zero base.
        LEVEL_XP_BASE = BUILDER
            .comment("XP needed to go from level 1 to level 2.")
            .defineInRange("base_xp", 10, 1, 100000);

        LEVEL_XP_GROWTH = BUILDER
            .comment(
                "Extra XP added per level after level 2.",
                "Total XP for level N = base_xp + growth_xp x (N-2)."
            )
            .defineInRange("growth_xp", 5, 0, 100000);
        BUILDER.pop(); // xp_curve

        // Because xp_curve has just been popped, this key is progression.max_level. It allows 1 to
        // 1000, the same range as the three trait unlock levels. Its default of 30 equals the
        // default of unlock_level_3.
        MAX_LEVEL = BUILDER
            .comment("Highest level a Puffsprout can reach.")
            .defineInRange("max_level", 30, 1, 1000);

        // The range 0 to 1000; the default of 1 is repeated in deathPenaltyLevels.
        DEATH_PENALTY_LEVELS = BUILDER
            .comment(
                "Levels lost when the Puffsprout dies.",
                "Set to 0 for no death penalty."
            )
            .defineInRange("death_penalty", 1, 0, 1000);

        // The range 0 to 100 points per level.
        POINTS_PER_LEVEL = BUILDER
            .comment(
                "Skill points earned per level-up, spendable on",
                "Combat (damage), Fetch (range), or Stealth (scan radius)."
            )
            .defineInRange("points_per_level", 1, 0, 100);

        // Trait selection gates - one trait pick per unlock level.
        BUILDER.push("traits");
        // traits is nested under progression, giving progression.traits.unlock_level_1 and so on.
        // The three unlock levels default to 10, 20 and 30. Each is bounded 1 to 1000
        // independently of max_level and of each other.
        TRAIT_UNLOCK_LEVEL = BUILDER
            .comment(
                "Level at which the 1st trait picker unlocks.",
                "Also used by the 'Growing Strong' advancement."
            )
            .defineInRange("unlock_level_1", 10, 1, 1000);

        TRAIT_UNLOCK_LEVEL_2 = BUILDER
            .comment("Level at which the 2nd trait picker unlocks.")
            .defineInRange("unlock_level_2", 20, 1, 1000);

        TRAIT_UNLOCK_LEVEL_3 = BUILDER
            .comment("Level at which the 3rd trait picker unlocks.")
            .defineInRange("unlock_level_3", 30, 1, 1000);
        BUILDER.pop(); // traits

        // Stat growth - each level adds bonus to max_health,
        // and each trait bonus adds extra to whatever stat it influences.
        BUILDER.push("stat_growth");
        // stat_growth holds two double multipliers, both bounded 0.0 to 10.0. The default 0.05
        // here and 0.03 below are repeated as baked initializers.
        LEVEL_STAT_MULTIPLIER = BUILDER
            .comment(
                "Stat bonus per level (applied to max health).",
                "0.05 = +5% max health per level above 1.",
                "Also applies per skill point spent on damage/fetch/stealth."
            )
            .defineInRange("level_multiplier", 0.05D, 0.0D, 10.0D);

        TRAIT_STAT_BONUS_MULTIPLIER = BUILDER
            .comment(
                "Extra stat bonus per trait tier that matches a stat.",
                "0.03 = +3% extra per matching trait per point spent.",
                "Stacks if the same trait is picked at multiple tiers."
            )
            .defineInRange("trait_bonus_multiplier", 0.03D, 0.0D, 10.0D);
        BUILDER.pop(); // stat_growth

        // Closes progression, returning to the root.
        BUILDER.pop(); // progression
    }

    // =========================================================================
    // Affection - how attached the pet feels to its owner.
    // =========================================================================

    static {
        // Opens affection, with sub-tables passive_gain, action_gain, tiers and penalties. A final
        // key, bonded_follow_distance_multiplier, is defined directly under affection after
        // penalties is popped.
        BUILDER.push("affection");

        // Proximity gives a small passive trickle.
        BUILDER.push("passive_gain");
        // The range 20 to 72000 ticks; the default 1200 is one minute.
        AFFECTION_PASSIVE_INTERVAL_TICKS = BUILDER
            .comment(
                "How often (in ticks) the pet gains affection just by being near you.",
                "20 ticks = 1 second."
            )
            .defineInRange("interval_ticks", 1200, 20, 72000);

        AFFECTION_PASSIVE_AMOUNT = BUILDER
            .comment("Affection gained each passive interval while near the owner.")
            .defineInRange("amount", 1, 0, 1000);
        BUILDER.pop(); // passive_gain

        // Direct actions give bigger jumps.
        BUILDER.push("action_gain");
        AFFECTION_PER_FEED = BUILDER
            .comment("Affection gained each time you feed your Puffsprout.")
            .defineInRange("per_feed", 5, 0, 1000);

        // The per_pet key also exists under progression.xp_sources; the two are separate entries
        // with separate handles.
        AFFECTION_PER_PET = BUILDER
            .comment("Affection gained each time you open the pet GUI ('pet' button).")
            .defineInRange("per_pet", 2, 0, 1000);

        // The range 0 to 72000; the default 6000 ticks is five minutes.
        AFFECTION_PET_COOLDOWN_TICKS = BUILDER
            .comment(
                "Minimum ticks between petting affection gains.",
                "Prevents spam-clicking the GUI for free affection."
            )
            .defineInRange("pet_cooldown", 6000, 0, 72000);

        AFFECTION_PER_ACTIVITY = BUILDER
            .comment(
                "Bonus affection granted alongside every XP gain",
                "(kills, hits, shots, fetches, stealth pings)."
            )
            .defineInRange("per_activity", 1, 0, 1000);
        BUILDER.pop(); // action_gain

        // Tier thresholds.
        BUILDER.push("tiers");
        // The tier thresholds each allow 0 to 1000000. The defaults 50, 200 and 500 ascend, but
        // the spec checks each value alone, so ordering depends on the file.
        AFFECTION_TIER_ACQUAINTANCE = BUILDER
            .comment("Affection needed for the Acquaintance tier.")
            .defineInRange("acquaintance", 50, 0, 1000000);

        AFFECTION_TIER_FRIEND = BUILDER
            .comment("Affection needed for the Friend tier.")
            .defineInRange("friend", 200, 0, 1000000);

        AFFECTION_TIER_BONDED = BUILDER
            .comment("Affection needed for the Bonded tier (max).")
            .defineInRange("bonded", 500, 0, 1000000);
        BUILDER.pop(); // tiers

        // Negative affection for mistreating the pet.
        BUILDER.push("penalties");
        // loss_per_damage is a double, while max_loss_per_hit below is an integer; the two are
        // baked into fields of different types.
        AFFECTION_LOSS_PER_DAMAGE_POINT = BUILDER
            .comment(
                "Affection lost per point of damage you deal to your own pet.",
                "Accidents happen, but hitting your pet is bad for bonding."
            )
            .defineInRange("loss_per_damage", 0.5D, 0.0D, 100.0D);

        AFFECTION_LOSS_PER_HIT_MAX = BUILDER
            .comment("Max affection lost from a single hit, no matter the damage.")
            .defineInRange("max_loss_per_hit", 5, 0, 1000);

        // The range 0 to 1000000, wider than max_loss_per_hit's 0 to 1000.
        AFFECTION_LOSS_ON_DEATH = BUILDER
            .comment("Affection lost when the pet dies (on top of any hit losses).")
            .defineInRange("loss_on_death", 20, 0, 1000000);
        BUILDER.pop(); // penalties

        // Follow distance multiplier applied at the Bonded tier
        // (0.5 = half normal distance).
        BONDED_FOLLOW_DISTANCE_MULTIPLIER = BUILDER
            .comment(
                "How close a Bonded pet stays to you.",
                "0.5 = stays at half the normal follow distance (closer).",
                "1.0 = same as any other pet."
            )
            .defineInRange("bonded_follow_distance_multiplier", 0.5D, 0.05D, 1.0D);

        // Closes affection after the direct bonded_follow_distance_multiplier key.
        BUILDER.pop(); // affection
    }

    static {
        // Opens abilities. It holds four ability sub-tables, each with enabled and cooldown keys,
        // then whistle_range directly under abilities, then unlock_thresholds.
        BUILDER.push("abilities");

        // --- Combat abilities ---
        BUILDER.push("combat_barrier");
        ENABLE_COMBAT_BARRIER = BUILDER
            .comment("Let the Puffsprout grant you Absorption shields (Combat-5 ability).")
            .define("enabled", true);

        // Cooldown and duration here are both bounded 20 to 72000 ticks. The defaults 600 and 200
        // are thirty and ten seconds.
        COMBAT_BARRIER_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between uses (in ticks).")
            .defineInRange("cooldown", 600, 20, 72000);

        COMBAT_BARRIER_DURATION_TICKS = BUILDER
            .comment("How long the shield lasts (in ticks).")
            .defineInRange("duration", 200, 20, 72000);
        BUILDER.pop(); // combat_barrier

        BUILDER.push("wind_burst");
        ENABLE_WIND_BURST = BUILDER
            .comment("Let the Puffsprout knock back nearby enemies (Combat-10 ability).")
            .define("enabled", true);

        // The default 1200 ticks is one minute; it shares the key name cooldown with the other
        // ability sub-tables.
        COMBAT_WINDBURST_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between uses (in ticks).")
            .defineInRange("cooldown", 1200, 20, 72000);

        COMBAT_WINDBURST_RADIUS = BUILDER
            .comment("Radius (in blocks) of the knockback burst.")
            .defineInRange("radius", 4.0D, 1.0D, 32.0D);

        // The range 0.1 to 10.0, with default 1.2.
        COMBAT_WINDBURST_KNOCKBACK_STRENGTH = BUILDER
            .comment(
                "How strongly enemies are pushed back.",
                "1.0 = standard knockback."
            )
            .defineInRange("knockback_strength", 1.2D, 0.1D, 10.0D);
        BUILDER.pop(); // wind_burst

        // --- Stealth abilities ---
        BUILDER.push("decoy");
        ENABLE_DECOY = BUILDER
            .comment("Let the Puffsprout distract enemies targeting you (Stealth-5 ability).")
            .define("enabled", true);

        // The default 400 ticks is twenty seconds.
        STEALTH_DECOY_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between uses (in ticks).")
            .defineInRange("cooldown", 400, 20, 72000);

        STEALTH_DECOY_RADIUS = BUILDER
            .comment("Radius (in blocks) to scan for enemies targeting you.")
            .defineInRange("radius", 6.0D, 1.0D, 32.0D);
        BUILDER.pop(); // decoy

        BUILDER.push("invisibility");
        ENABLE_INVISIBILITY = BUILDER
            .comment("Let the Puffsprout grant you invisibility (Stealth-10 ability).")
            .define("enabled", true);

        // The default 900 ticks is forty-five seconds. The duration below defaults to 60 ticks,
        // three seconds, and has a lower bound of 20.
        STEALTH_INVISIBILITY_COOLDOWN_TICKS = BUILDER
            .comment("Cooldown between uses (in ticks).")
            .defineInRange("cooldown", 900, 20, 72000);

        STEALTH_INVISIBILITY_DURATION_TICKS = BUILDER
            .comment("How long invisibility lasts (in ticks).")
            .defineInRange("duration", 60, 20, 72000);
        // After this pop the open path is just abilities, which is why the whistle entry that
        // follows resolves to abilities.whistle_range.
        BUILDER.pop(); // invisibility

        // Shared whistle range.
        WHISTLE_RANGE = BUILDER
            .comment("Max distance (in blocks) the Whistle can reach your pet.")
            .defineInRange("whistle_range", 16.0D, 1.0D, 128.0D);

        // Point thresholds that unlock each ability gate.
        BUILDER.push("unlock_thresholds");
        // Point thresholds are bounded 1 to 100. The defaults are 5 and 10 for both the combat and
        // the stealth pairs.
        ABILITY_UNLOCK_COMBAT_BARRIER = BUILDER
            .comment("Combat points needed to unlock Combat Barrier (shield).")
            .defineInRange("combat_barrier_points", 5, 1, 100);

        ABILITY_UNLOCK_COMBAT_WINDBURST = BUILDER
            .comment("Combat points needed to unlock Wind Burst (AoE knockback).")
            .defineInRange("combat_windburst_points", 10, 1, 100);

        ABILITY_UNLOCK_STEALTH_DECOY = BUILDER
            .comment("Stealth points needed to unlock Decoy (distraction).")
            .defineInRange("stealth_decoy_points", 5, 1, 100);

        ABILITY_UNLOCK_STEALTH_INVISIBILITY = BUILDER
            .comment("Stealth points needed to unlock Invisibility.")
            .defineInRange("stealth_invisibility_points", 10, 1, 100);
        BUILDER.pop(); // unlock_thresholds

        // Closes abilities.
        BUILDER.pop(); // abilities
    }

    // =========================================================================
    // Play Mode - two games between nearby PLAY-mode pets.
    // =========================================================================

    static {
        // Opens play, with sub-tables infection_tag, ball_game, hopping, toy_nudging, toy_throwing
        // and wandering, each pushed and popped in turn.
        BUILDER.push("play");

        // Infection tag - one pet is 'it', the rest flee.
        BUILDER.push("infection_tag");
        ENABLE_INFECTION_GAME = BUILDER
            .comment(
                "Enable the tag minigame between PLAY-mode pets.",
                "One pet is 'it' and tries to tag others."
            )
            .define("enabled", true);

        // The range 0.1 to 10.0 blocks; the default 1.0 is repeated in playInfectionRange.
        PLAY_INFECTION_RANGE = BUILDER
            .comment("How close (in blocks) a pet needs to be to tag another.")
            .defineInRange("tag_range", 1.0D, 0.1D, 10.0D);

        // The range 20 to 600 ticks spans one to thirty seconds; the default 100 is five seconds.
        INFECTION_RESET_DELAY_TICKS = BUILDER
            .comment(
                "Delay (in ticks) before a new round of tag starts after",
                "all pets have been caught."
            )
            .defineInRange("reset_delay", 100, 20, 600);
        BUILDER.pop(); // infection_tag

        // Ball game - pets take turns throwing a toy between them.
        BUILDER.push("ball_game");
        ENABLE_BALL_GAME = BUILDER
            .comment(
                "Enable the toy-throwing game between PLAY-mode pets.",
                "Pets take turns throwing a toy to each other."
            )
            .define("enabled", true);

        // The range 20 to 1200 ticks spans one second to one minute.
        STUCK_TICKS_THRESHOLD = BUILDER
            .comment("How long (in ticks) before a stuck toy is rescued back to a pet.")
            .defineInRange("stuck_timeout", 200, 20, 1200);
        BUILDER.pop(); // ball_game

        // Playful hopping.
        BUILDER.push("hopping");
        PLAY_HOP_IMPULSE = BUILDER
            .comment("How high the pet hops during playful movement.")
            .defineInRange("hop_strength", 0.2D, 0.0D, 2.0D);

        // min_cooldown allows 1 to 200 and jitter allows 0 to 200, so the jitter can be switched
        // to zero while the minimum cannot.
        PLAY_HOP_COOLDOWN_MIN_TICKS = BUILDER
            .comment("Minimum ticks between hops.")
            .defineInRange("min_cooldown", 20, 1, 200);

        PLAY_HOP_COOLDOWN_JITTER_TICKS = BUILDER
            .comment("Random extra delay added to hop cooldown for variety.")
            .defineInRange("jitter", 20, 0, 200);
        BUILDER.pop(); // hopping

        // Solo nudge - when only one pet plays, it still bats the toy around.
        BUILDER.push("toy_nudging");
        PLAY_NUDGE_RANGE = BUILDER
            .comment("How close (in blocks) the pet must be to nudge a toy.")
            .defineInRange("nudge_range", 2.5D, 0.1D, 10.0D);

        // toy_nudging reuses the key names min_cooldown and jitter from hopping, with tighter
        // bounds of 1 to 100 and 0 to 100.
        PLAY_NUDGE_COOLDOWN_MIN_TICKS = BUILDER
            .comment("Minimum ticks between toy nudges.")
            .defineInRange("min_cooldown", 10, 1, 100);

        PLAY_NUDGE_COOLDOWN_JITTER_TICKS = BUILDER
            .comment("Random extra delay added to nudge cooldown.")
            .defineInRange("jitter", 10, 0, 100);

        PLAY_SOLO_NUDGE_IMPULSE = BUILDER
            .comment(
                "How hard the pet nudges a toy when playing alone.",
                "Higher = toy flies further."
            )
            .defineInRange("solo_strength", 0.7D, 0.1D, 5.0D);

        PLAY_SOLO_NUDGE_VERTICAL = BUILDER
            .comment("How much upward lift the pet gives when nudging a toy alone.")
            .defineInRange("solo_vertical", 0.25D, 0.0D, 2.0D);
        BUILDER.pop(); // toy_nudging

        // Throw game - passing a toy between multiple pets.
        BUILDER.push("toy_throwing");
        // min_speed and max_speed share the range 0.1 to 5.0 and are validated separately, as are
        // vertical_min and vertical_max below.
        PLAY_THROW_SPEED_MIN = BUILDER
            .comment("Minimum horizontal speed when throwing a toy to another pet.")
            .defineInRange("min_speed", 0.4D, 0.1D, 5.0D);

        PLAY_THROW_SPEED_MAX = BUILDER
            .comment("Maximum horizontal speed when throwing a toy to another pet.")
            .defineInRange("max_speed", 0.9D, 0.1D, 5.0D);

        PLAY_THROW_SPEED_DIST_FACTOR = BUILDER
            .comment(
                "How much distance affects throw speed.",
                "Higher = toys travel faster over distance."
            )
            .defineInRange("speed_dist_factor", 0.12D, 0.0D, 1.0D);

        PLAY_THROW_VERTICAL_MIN = BUILDER
            .comment("Minimum upward velocity when throwing a toy.")
            .defineInRange("vertical_min", 0.25D, 0.0D, 5.0D);

        PLAY_THROW_VERTICAL_MAX = BUILDER
            .comment("Maximum upward velocity when throwing a toy.")
            .defineInRange("vertical_max", 0.6D, 0.0D, 5.0D);

        PLAY_THROW_VERTICAL_DIST_FACTOR = BUILDER
            .comment("How much distance affects throw arc height.")
            .defineInRange("vertical_dist_factor", 0.05D, 0.0D, 1.0D);

        PLAY_THROW_VERTICAL_BASE = BUILDER
            .comment("Base upward velocity for every throw.")
            .defineInRange("vertical_base", 0.2D, 0.0D, 5.0D);
        BUILDER.pop(); // toy_throwing

        // Wandering and fleeing movement during play.
        BUILDER.push("wandering");
        // The range 1.0 to 50.0 blocks, with default 10.0.
        PLAY_SCATTER_DISTANCE = BUILDER
            .comment("How far pets spread out when a new tag round starts (in blocks).")
            .defineInRange("scatter_distance", 10.0D, 1.0D, 50.0D);

        PLAY_WANDER_Y_RANGE = BUILDER
            .comment("Vertical range (in blocks) for wander target selection.")
            .defineInRange("vertical_range", 3.0D, 0.0D, 20.0D);

        // An integer count from 1 to 20.
        PLAY_FLEE_SAMPLE_COUNT = BUILDER
            .comment(
                "How many candidate flee spots the pet evaluates per tick.",
                "Higher = better flee paths but more CPU."
            )
            .defineInRange("flee_samples", 5, 1, 20);

        PLAY_MY_TURN_PATH_SPEED = BUILDER
            .comment(
                "How fast the pet moves when chasing a toy on its turn.",
                "1.0 = normal speed."
            )
            .defineInRange("chase_speed", 1.2D, 0.1D, 5.0D);

        PLAY_PARTNER_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) the pet looks for other PLAY-mode pets nearby.")
            .defineInRange("partner_scan_interval", 20, 1, 200);

        PLAY_WANDER_TARGET_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) the pet picks a new wander destination.")
            .defineInRange("target_interval", 60, 1, 600);

        // boundary_push_clamp (0 to 5) and boundary_push_per_unit (0 to 2) are independent
        // doubles; zero is legal for both.
        PLAY_BOUNDARY_PUSH_CLAMP = BUILDER
            .comment(
                "Maximum push-back strength when the pet drifts past the play boundary.",
                "Higher = pet gets pushed back more firmly."
            )
            .defineInRange("boundary_push_clamp", 0.3D, 0.0D, 5.0D);

        PLAY_BOUNDARY_PUSH_PER_UNIT = BUILDER
            .comment(
                "Push-back strength per unit of overshoot past the play boundary.",
                "Higher = sharper boundary push."
            )
            .defineInRange("boundary_push_per_unit", 0.05D, 0.0D, 2.0D);
        BUILDER.pop(); // wandering

        // Closes play.
        BUILDER.pop(); // play
    }

    // =========================================================================
    // Air Compressor - reviving Deflated Puffsprouts.
    // =========================================================================

    static {
        // Opens the top-level air_compressor table.
        BUILDER.push("air_compressor");

        // The default of 60 ticks is three seconds; the range 20 to 12000 spans one second to ten
        // minutes.
        AIR_COMPRESSOR_MAX_PROGRESS = BUILDER
            .comment("Ticks needed to revive a Deflated Puffsprout (20 ticks = 1 second).")
            .defineInRange("revive_ticks", 60, 20, 12000);

        AIR_COMPRESSOR_SOUND_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) the compressor makes a hissing sound while active.")
            .defineInRange("sound_interval", 15, 1, 200);

        // Both particle chances are stored as doubles from 0.0 to 1.0 but baked as floats. For
        // example, 0.15 becomes about 0.15000001 in airCompressorParticleChance.
        AIR_COMPRESSOR_PARTICLE_CHANCE = BUILDER
            .comment("Per-tick chance of POOF particles during compression (server-side).")
            .defineInRange("particle_chance", 0.15D, 0.0D, 1.0D);

        AIR_COMPRESSOR_CLIENT_PARTICLE_CHANCE = BUILDER
            .comment("Per-tick chance of CLOUD particles during compression (client-side).")
            .defineInRange("client_particle_chance", 0.3D, 0.0D, 1.0D);

        // An integer count from 0 to 100.
        AIR_COMPRESSOR_REVIVE_PARTICLE_COUNT = BUILDER
            .comment("Number of HAPPY_VILLAGER particles spawned on successful revive.")
            .defineInRange("revive_particle_count", 8, 0, 100);

        BUILDER.pop(); // air_compressor
    }

    // =========================================================================
    // Sound - per-category volume multipliers.
    // =========================================================================

    static {
        // Opens the top-level sound table.
        BUILDER.push("sound");

        // All four volume multipliers allow 0.0 to 2.0, so a file can raise a category above 1.0.
        SOUND_VOLUME_MASTER = BUILDER
            .comment(
                "Global volume multiplier for all Puffsprout sounds.",
                "1.0 = full, 0.0 = mute."
            )
            .defineInRange("master", 1.0D, 0.0D, 2.0D);

        SOUND_VOLUME_AMBIENT = BUILDER
            .comment("Volume multiplier for ambient/idle sounds (squeaks, coos, etc.).")
            .defineInRange("ambient", 1.0D, 0.0D, 2.0D);

        SOUND_VOLUME_COMBAT = BUILDER
            .comment("Volume multiplier for combat and ability sounds.")
            .defineInRange("combat", 1.0D, 0.0D, 2.0D);

        SOUND_VOLUME_BLOCK = BUILDER
            .comment("Volume multiplier for block sounds (Air Compressor).")
            .defineInRange("block", 1.0D, 0.0D, 2.0D);

        BUILDER.pop(); // sound
    }

    // =========================================================================
    // Cosmetics - ear flicks, reaction poses, ambient sounds, level-up sparkle,
    // idle variants, reactivity scan, capture animation.
    // =========================================================================

    static {
        // Opens cosmetics. The keys reaction_duration, ambient_sound_interval, flourish_chance,
        // translating_window and the two reactivity and capture entries sit directly under it.
        // ear_flick, level_up and idle_variant are sub-tables.
        BUILDER.push("cosmetics");

        REACTION_DURATION_TICKS = BUILDER
            .comment(
                "How long (in ticks) the pet holds a happy reaction pose",
                "after being fed or petted."
            )
            .defineInRange("reaction_duration", 20, 5, 100);

        // The range 100 to 24000 ticks spans five seconds to twenty minutes; the default 1200 is
        // one minute.
        AMBIENT_SOUND_INTERVAL = BUILDER
            .comment("Minimum ticks between random ambient sounds.")
            .defineInRange("ambient_sound_interval", 1200, 100, 24000);

        // Periodic ear twitches for personality.
        BUILDER.push("ear_flick");
        // A per-tick probability bounded 0.0 to 1.0, with default 0.005.
        EAR_FLICK_CHANCE = BUILDER
            .comment(
                "Probability per tick of starting an ear flick animation.",
                "0.005 = 0.5% chance each tick."
            )
            .defineInRange("chance", 0.005D, 0.0D, 1.0D);

        EAR_FLICK_SINGLE_TICKS = BUILDER
            .comment("Duration of a single-ear flick (in ticks).")
            .defineInRange("single_duration", 10, 1, 100);

        EAR_FLICK_BOTH_TICKS = BUILDER
            .comment("Duration of a both-ears flick (in ticks).")
            .defineInRange("both_duration", 12, 1, 100);
        BUILDER.pop(); // ear_flick

        // Visual celebration when the pet levels up.
        BUILDER.push("level_up");
        // The range 5 to 200 ticks; the default 30 is one and a half seconds.
        LEVEL_UP_SPARKLE_DURATION = BUILDER
            .comment("How long the level-up sparkle effect lasts (in ticks).")
            .defineInRange("sparkle_duration", 30, 5, 200);

        LEVEL_UP_SPARKLE_CHANCE = BUILDER
            .comment("Per-tick chance of sparkle particles during level-up effect.")
            .defineInRange("sparkle_chance", 0.4D, 0.0D, 1.0D);
        BUILDER.pop(); // level_up

        FLOURISH_CHANCE = BUILDER
            .comment(
                "Chance of a Bonded pet doing a special flourish animation",
                "when picking an idle pose."
            )
            .defineInRange("flourish_chance", 0.3D, 0.0D, 1.0D);

        // An integer window from 1 to 20 ticks, default 3.
        TRANSLATING_WINDOW = BUILDER
            .comment(
                "Tick window for treating recent movement as still translating",
                "(helps animation transitions)."
            )
            .defineInRange("translating_window", 3, 1, 20);

        // Occasional alert/startle/sleepy poses while idle.
        BUILDER.push("idle_variant");
        ENABLE_IDLE_VARIANTS = BUILDER
            .comment(
                "Let the Puffsprout strike occasional idle poses (alert, startle, sleepy,",
                "flourish) while nothing else is happening. Pure cosmetic - no gameplay effect."
            )
            .define("enabled", true);

        // min_cooldown allows 20 to 12000 and max_cooldown allows 20 to 24000; their relative
        // order is not checked here. The defaults 200 and 600 are ten and thirty seconds.
        IDLE_VARIANT_MIN_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between idle pose changes.")
            .defineInRange("min_cooldown", 200, 20, 12000);

        IDLE_VARIANT_MAX_COOLDOWN_TICKS = BUILDER
            .comment("Maximum ticks between idle pose changes.")
            .defineInRange("max_cooldown", 600, 20, 24000);
        BUILDER.pop(); // idle_variant

        // Defined after idle_variant is popped, so its path is cosmetics.reactivity_scan_interval.
        // It is written before reactivity_scan_radius, the reverse of the field declarations.
        IDLE_REACTIVITY_SCAN_INTERVAL_TICKS = BUILDER
            .comment(
                "How often the pet scans for hostile mobs near you for idle",
                "startle reactions (in ticks). Lower = faster reactions but more CPU."
            )
            .defineInRange("reactivity_scan_interval", 10, 1, 100);

        REACTIVITY_MOB_SCAN_RADIUS = BUILDER
            .comment(
                "Radius (in blocks) the pet scans for hostile mobs near you.",
                "Used for Friend+ tier startle reactions."
            )
            .defineInRange("reactivity_scan_radius", 10.0D, 1.0D, 64.0D);

        // The range 5 to 100 ticks; the default 10 is half a second.
        CAPTURE_TICKS = BUILDER
            .comment(
                "How long the capture animation plays (in ticks) before the",
                "pet becomes an item in your inventory."
            )
            .defineInRange("capture_animation_duration", 10, 5, 100);

        BUILDER.pop(); // cosmetics
    }

    // =========================================================================
    // Loot - Deflated Puffsprout chest chances, and dropped item protection
    // =========================================================================

    static {
        // Opens loot. Both chances are doubles from 0.0 to 1.0; 0.10 and 0.20 are repeated as
        // baked initializers.
        BUILDER.push("loot");

        LOOT_COMMON_CHANCE = BUILDER
            .comment(
                "Chance of a Deflated Puffsprout in common loot chests",
                "(villages, shipwrecks, jungle temples).",
                "0.1 = 10% per chest that supports it."
            )
            .defineInRange("common_chest_chance", 0.10D, 0.0D, 1.0D);

        LOOT_DANGEROUS_CHANCE = BUILDER
            .comment(
                "Chance of a Deflated Puffsprout in dangerous loot chests",
                "(bastions, ancient cities, strongholds, trial chambers).",
                "0.2 = 20% per chest that supports it."
            )
            .defineInRange("dangerous_chest_chance", 0.20D, 0.0D, 1.0D);

        BUILDER.pop(); // loot

        // item_protection is pushed after loot is popped, so it is a separate top-level table, not
        // a child of loot. Static-block boundaries have no effect on TOML layout.
        BUILDER.push("item_protection");
        ITEM_CACTUS_IMMUNITY = BUILDER
            .comment("Protect dropped Puffsprout spawn eggs and Deflated items from cactus damage.")
            .define("cactus_immunity", true);

        ITEM_FIRE_LAVA_IMMUNITY = BUILDER
            .comment("Protect dropped Puffsprout spawn eggs and Deflated items from fire and lava.")
            .define("fire_lava_immunity", true);
        BUILDER.pop(); // item_protection
    }

    // =========================================================================
    // Ball - how the Puff Ball bounces once you throw it. Physics knobs plus
    // the sound/particle feedback baked into each bounce.
    // =========================================================================

    static {
        // Opens the top-level ball table.
        BUILDER.push("ball");

        // The range 0.0 to 1.0, default 0.72.
        BOUNCE_FACTOR = BUILDER
            .comment(
                "How much bounce on the ground. 0.72 = keeps 72% of downward speed."
            )
            .defineInRange("bounce_factor", 0.72D, 0.0D, 1.0D);

        WALL_BOUNCE_FACTOR = BUILDER
            .comment("How much bounce off walls and ceilings.")
            .defineInRange("wall_bounce_factor", 0.55D, 0.0D, 1.0D);

        HORIZONTAL_RETENTION = BUILDER
            .comment("How much horizontal speed the ball keeps after a ground bounce.")
            .defineInRange("horizontal_retention", 0.88D, 0.0D, 1.0D);

        // The range is -1.0 to 0.0, the only entry in this class whose upper bound is zero. A
        // positive value in the file falls outside the range, and the default -0.2 is negative.
        HARD_BOUNCE_THRESHOLD = BUILDER
            .comment(
                "Minimum downward speed to trigger a bounce (negative value).",
                "Faster = ball needs more speed to bounce."
            )
            .defineInRange("bounce_threshold", -0.2D, -1.0D, 0.0D);

        MIN_BOUNCE_VELOCITY = BUILDER
            .comment("Minimum upward speed after any bounce (prevents micro-bouncing).")
            .defineInRange("min_bounce_speed", 0.2D, 0.0D, 1.0D);

        // The range 0 to 200 ticks; the default 20 is one second.
        BALL_PICKUP_DELAY_TICKS = BUILDER
            .comment(
                "Delay (in ticks) before the thrower can pick the ball up again.",
                "Gives the ball time to bounce before being grabbed."
            )
            .defineInRange("pickup_delay", 20, 0, 200);

        BALL_THROW_SPEED = BUILDER
            .comment("Multiplier for how fast the ball travels when thrown.")
            .defineInRange("throw_speed", 0.7D, 0.1D, 5.0D);

        // max_particles is an integer from 0 to 50, while particles_per_speed below is a double
        // from 0.0 to 20.0.
        BALL_BOUNCE_MAX_PARTICLES = BUILDER
            .comment("Max particle count spawned per bounce.")
            .defineInRange("max_particles", 4, 0, 50);

        BALL_BOUNCE_PARTICLES_PER_SPEED = BUILDER
            .comment("Extra particles per unit of impact speed.")
            .defineInRange("particles_per_speed", 2.0D, 0.0D, 20.0D);

        BALL_BOUNCE_VOLUME_BASE = BUILDER
            .comment("Base sound volume on bounce.")
            .defineInRange("volume_base", 0.1D, 0.0D, 2.0D);

        // The range 0.0 to 5.0, default 0.35; volume_base above allows 0.0 to 2.0.
        BALL_BOUNCE_VOLUME_PER_SPEED = BUILDER
            .comment("Extra volume added per unit of impact speed.")
            .defineInRange("volume_per_speed", 0.35D, 0.0D, 5.0D);

        BUILDER.pop(); // ball
    }

    // =========================================================================
    // Interaction Ranges - discrete radii for GUI opens, captures, command
    // searches, and spawn-time owner auto-assign.
    // =========================================================================

    static {
        // Opens the top-level interaction table with four distance entries.
        BUILDER.push("interaction");

        CAPTURE_RANGE = BUILDER
            .comment(
                "Max distance (in blocks) you can be from your pet to pack it",
                "back into a Deflated item."
            )
            .defineInRange("capture_range", 6.0D, 1.0D, 32.0D);

        // The range 1.0 to 128.0 blocks, default 16.0.
        SPAWN_SEARCH_RADIUS = BUILDER
            .comment(
                "Radius (in blocks) to search for a nearby player when a",
                "Puffsprout spawns - it will auto-assign that player as owner."
            )
            .defineInRange("spawn_search_radius", 16.0D, 1.0D, 128.0D);

        // The range 1.0 to 128.0 blocks, default 32.0; the same range as spawn_search_radius but a
        // different default.
        PET_CMD_SEARCH_RADIUS = BUILDER
            .comment("Radius (in blocks) for /puffsprout debug commands to find a pet.")
            .defineInRange("command_search_radius", 32.0D, 1.0D, 128.0D);

        // The range 1.0 to 64.0 blocks, default 10.0.
        PET_GUI_RANGE = BUILDER
            .comment(
                "Max distance (in blocks) to open the pet GUI, rename, spend",
                "points, pick traits, or equip whistle abilities."
            )
            .defineInRange("gui_range", 10.0D, 1.0D, 64.0D);

        // Closes interaction, the last section; the builder's open path is empty when build runs.
        BUILDER.pop(); // interaction
    }

    /**
     * This line must stay below the last static block. Static initializers and static field
     * initializers run in textual order, so every define has run before build is called. A block
     * placed after this line would define entries the built SPEC does not hold.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    // =========================================================================
    // Baked fields - readable from anywhere, no `.get()` needed inside logic.
    // Initialized to the spec defaults until the config is loaded.
    // =========================================================================

    public static int configVersion = 1;

    /**
     * The baked fields are initialized during class loading, after SPEC, with literals that
     * duplicate the spec defaults. Reads before the first Loading event therefore see what a
     * freshly generated file would hold. Adding a setting takes a handle, a define in a static
     * block, a baked field with the same default, and a copy line in bake.
     */
    public static boolean firstJoinGiftEnabled = true;
    public static boolean enableDebugCommands = false;

    public static double maxHealth = 10.0;
    public static double movementSpeed = 0.3;
    public static double followRange = 30.0;
    public static double flyingSpeed = 0.6;
    public static double attackDamage = 2.0;
    public static double spawnStatVariance = 0.15;
    public static double followTriggerDistance = 10.0;
    public static double flyTriggerHeightDiff = 2.0;

    public static boolean fireImmune = true;
    public static boolean canBreatheUnderwater = true;
    public static double waterSlowDown = 0.96;
    public static boolean removeWhenFarAway = false;

    public static boolean enableCombatAi = true;
    public static double attackRange = 2.0;
    public static double combatFlankOffset = 1.5;
    public static double combatMinHealthPercent = 0.2;
    public static int meleeCooldownTicks = 10;
    public static double recoilScale = 0.5;
    public static double recoilUp = 0.2;
    public static double flankPathSpeed = 1.4;
    public static boolean enableWindCharge = true;
    public static int windChargeCooldownTicks = 600;
    /**
     * Declared float, while its spec entry is a double; bake converts with floatValue.
     */
    public static float windChargeProjectileSpeed = 1.5F;
    public static int windChargeWindupTicks = 8;
    public static int windChargeFireMoment = 4;
    public static double windChargeSafetyRadius = 4.0;

    public static boolean enableStealthAi = true;
    public static double stealthScanRadius = 15.0;
    public static int stealthScanIntervalTicks = 15;
    public static double shoulderRight = 0.6;
    /**
     * A negative default, matching offset_back in the spec.
     */
    public static double shoulderBack = -0.45;
    public static double shoulderDown = -0.4;
    public static int glowAntiFlicker = 10;
    public static int shoulderMountDelayTicks = 20;

    public static boolean enableFetchAi = true;
    public static double fetchSearchRadius = 8.0;
    public static int fetchScanIntervalTicks = 5;
    public static double pickupRange = 2.5;
    public static int maxPathFailTicks = 40;
    public static double fetchPathSpeed = 1.2;
    public static boolean fetchSkipFullInventory = true;
    public static int fetchRecentlyTossedTimeoutTicks = 200;
    public static int fetchXpCapPerMinute = 15;
    public static int fetchXpWindowTicks = 1200;
    public static double tossMaxSpeed = 3.0;
    public static double tossMinSpeed = 0.3;
    public static double tossHorizontalFactor = 0.05;
    public static double tossVerticalHeightFactor = 0.08;
    public static double tossVerticalDistFactor = 0.03;
    public static double tossVerticalBase = 0.3;

    public static boolean enableDodgeAi = true;
    public static double dodgeScanRadius = 8.0;
    public static int dodgeScanIntervalTicks = 2;
    public static double dodgeAlignmentThreshold = 0.8;
    public static int dodgeDurationTicks = 6;
    public static double dodgeStrafeSpeed = 0.6;
    public static double dodgeVerticalMultiplier = 0.4;

    public static boolean enableGlanceAi = true;
    public static double glanceRadius = 10.0;
    public static int glanceMinCooldownTicks = 100;
    public static int glanceMaxCooldownTicks = 300;
    public static int glanceDurationTicks = 30;
    public static double glancePlayerPreferenceBonus = 4.0;

    public static boolean enableAutoTeleport = true;
    public static double teleportDistance = 30.0;
    public static int teleportSearchRadius = 7;
    public static int teleportSearchMinDist = 2;
    public static int teleportSearchAttempts = 10;

    public static int foodCooldownTicks = 1200;
    public static double foodHealCommon = 3.0;
    public static double foodHealUncommon = 6.0;
    public static double foodHealRare = 12.0;
    public static double foodHealEpic = 18.0;

    public static boolean enableRegen = true;
    public static int regenCombatCooldownTicks = 200;
    public static int regenIntervalTicks = 40;
    public static double regenAmount = 1.0;

    public static int xpPerKill = 4;
    public static int xpPerHit = 1;
    public static int xpPerShot = 3;
    public static int xpPerStealthPing = 1;
    public static int xpPerItemFetch = 1;
    public static int xpPerPet = 2;
    public static int xpPerFeed = 5;
    public static int levelXpBase = 10;
    public static int levelXpGrowth = 5;
    public static int maxLevel = 30;
    public static int deathPenaltyLevels = 1;
    public static int pointsPerLevel = 1;
    public static int traitUnlockLevel = 10;
    public static int traitUnlockLevel2 = 20;
    public static int traitUnlockLevel3 = 30;
    public static double levelStatMultiplier = 0.05;
    public static double traitStatBonusMultiplier = 0.03;

    public static int affectionPassiveIntervalTicks = 1200;
    public static int affectionPassiveAmount = 1;
    public static int affectionPerFeed = 5;
    public static int affectionPerPet = 2;
    public static int affectionPetCooldownTicks = 6000;
    public static int affectionPerActivity = 1;
    public static int affectionTierAcquaintance = 50;
    public static int affectionTierFriend = 200;
    public static int affectionTierBonded = 500;
    public static double affectionLossPerDamagePoint = 0.5;
    public static int affectionLossPerHitMax = 5;
    public static int affectionLossOnDeath = 20;
    public static double bondedFollowDistanceMultiplier = 0.5;

    public static boolean enableCombatBarrier = true;
    public static int combatBarrierCooldownTicks = 600;
    public static int combatBarrierDurationTicks = 200;

    public static boolean enableWindBurst = true;
    public static int combatWindburstCooldownTicks = 1200;
    public static double combatWindburstRadius = 4.0;
    public static double combatWindburstKnockbackStrength = 1.2;

    public static boolean enableDecoy = true;
    public static int stealthDecoyCooldownTicks = 400;
    public static double stealthDecoyRadius = 6.0;

    public static boolean enableInvisibility = true;
    public static int stealthInvisibilityCooldownTicks = 900;
    public static int stealthInvisibilityDurationTicks = 60;

    public static double whistleRange = 16.0;

    public static int abilityUnlockCombatBarrier = 5;
    public static int abilityUnlockCombatWindburst = 10;
    public static int abilityUnlockStealthDecoy = 5;
    public static int abilityUnlockStealthInvisibility = 10;

    public static boolean enableInfectionGame = true;
    public static double playInfectionRange = 1.0;
    public static int infectionResetDelayTicks = 100;

    public static boolean enableBallGame = true;
    public static int stuckTicksThreshold = 200;
    public static double playHopImpulse = 0.2;
    public static int playHopCooldownMinTicks = 20;
    public static int playHopCooldownJitterTicks = 20;
    public static double playNudgeRange = 2.5;
    public static int playNudgeCooldownMinTicks = 10;
    public static int playNudgeCooldownJitterTicks = 10;
    public static double playSoloNudgeImpulse = 0.7;
    public static double playSoloNudgeVertical = 0.25;
    public static double playThrowSpeedMin = 0.4;
    public static double playThrowSpeedMax = 0.9;
    public static double playThrowSpeedDistFactor = 0.12;
    public static double playThrowVerticalMin = 0.25;
    public static double playThrowVerticalMax = 0.6;
    public static double playThrowVerticalDistFactor = 0.05;
    public static double playThrowVerticalBase = 0.2;
    public static double playScatterDistance = 10.0;
    public static double playWanderYRange = 3.0;
    public static int playFleeSampleCount = 5;
    public static double playMyTurnPathSpeed = 1.2;
    public static int playPartnerScanIntervalTicks = 20;
    public static int playWanderTargetIntervalTicks = 60;
    public static double playBoundaryPushClamp = 0.3;
    public static double playBoundaryPushPerUnit = 0.05;

    public static int airCompressorMaxProgress = 60;
    public static int airCompressorSoundIntervalTicks = 15;
    /**
     * The two compressor chances are floats here, unlike the other chance fields, which are
     * doubles. bake narrows the spec doubles to fill them.
     */
    public static float airCompressorParticleChance = 0.15F;
    public static float airCompressorClientParticleChance = 0.3F;
    public static int airCompressorReviveParticleCount = 8;

    public static double soundVolumeMaster = 1.0;
    public static double soundVolumeAmbient = 1.0;
    public static double soundVolumeCombat = 1.0;
    public static double soundVolumeBlock = 1.0;

    public static int reactionDurationTicks = 20;
    public static int ambientSoundInterval = 1200;
    public static double earFlickChance = 0.005;
    public static int earFlickSingleTicks = 10;
    public static int earFlickBothTicks = 12;
    public static int levelUpSparkleDuration = 30;
    public static double levelUpSparkleChance = 0.4;
    public static double flourishChance = 0.3;
    public static int translatingWindow = 3;
    public static boolean enableIdleVariants = true;
    public static int idleVariantMinCooldownTicks = 200;
    public static int idleVariantMaxCooldownTicks = 600;
    public static double reactivityMobScanRadius = 10.0;
    public static int idleReactivityScanIntervalTicks = 10;
    public static int captureTicks = 10;

    public static double lootCommonChance = 0.1;
    public static double lootDangerousChance = 0.2;

    public static boolean itemCactusImmunity = true;
    public static boolean itemFireLavaImmunity = true;

    public static double bounceFactor = 0.72;
    public static double wallBounceFactor = 0.55;
    public static double horizontalRetention = 0.88;
    /**
     * Negative default, matching bounce_threshold, whose allowed range ends at 0.0.
     */
    public static double hardBounceThreshold = -0.2;
    public static double minBounceVelocity = 0.2;
    public static int ballPickupDelayTicks = 20;
    public static double ballThrowSpeed = 0.7;
    public static int ballBounceMaxParticles = 4;
    public static double ballBounceParticlesPerSpeed = 2.0;
    public static double ballBounceVolumeBase = 0.1;
    public static double ballBounceVolumePerSpeed = 0.35;

    public static double captureRange = 6.0;
    public static double spawnSearchRadius = 16.0;
    public static double petCmdSearchRadius = 32.0;
    public static double petGuiRange = 10.0;

    // =========================================================================
    // Events - push values into the static fields above whenever the TOML is
    // (re)read from disk.
    // =========================================================================

    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        // The spec identity check compares object references, so an event for any config whose
        // spec is not this SPEC reaches bake with false, and bake returns before touching any
        // field.
        bake(event.getConfig().getSpec() == Config.SPEC);
    }

    /**
     * Repeats the identity check on reload, so edits to the file reach the static fields through
     * the same bake path as the first load.
     */
    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        bake(event.getConfig().getSpec() == Config.SPEC);
    }

    /**
     * Returns before any get() call when the event is for another spec. Otherwise it reads the
     * handles and overwrites the static fields one at a time. No assignment below reads another
     * baked field, so their order does not matter.
     */
    private static void bake(boolean isOurConfig) {
        if (!isOurConfig) return;

        // The stored value has already passed the spec's 1 to 100 range check.
        configVersion = Config.CONFIG_VERSION.get();

        // Raising CURRENT_CONFIG_VERSION makes files that still store the older number log this
        // warning on every load and reload. The stored number is not rewritten here.
        if (configVersion < CURRENT_CONFIG_VERSION) {
            // SLF4J fills the two {} placeholders in order with configVersion and
            // CURRENT_CONFIG_VERSION, for example config_version=1, current=2. The warning does
            // not stop bake, and the assignments below still run.
            LOGGER.warn(
                "Puffsprout config.toml was written by an older mod version " +
                "(config_version={}, current={}). New settings will use their " +
                "defaults until you review and update the file.",
                configVersion, CURRENT_CONFIG_VERSION
            );
        }

        // Each handle's get() returns a boxed Boolean, Integer or Double, which is auto-unboxed
        // into the primitive field on assignment.
        firstJoinGiftEnabled = Config.FIRST_JOIN_GIFT_ENABLED.get();

        enableDebugCommands = Config.ENABLE_DEBUG_COMMANDS.get();

        maxHealth = Config.PUFFSPROUT_MAX_HEALTH.get();
        movementSpeed = Config.PUFFSPROUT_MOVEMENT_SPEED.get();
        followRange = Config.PUFFSPROUT_FOLLOW_RANGE.get();
        flyingSpeed = Config.PUFFSPROUT_FLYING_SPEED.get();
        attackDamage = Config.PUFFSPROUT_ATTACK_DAMAGE.get();
        spawnStatVariance = Config.SPAWN_STAT_VARIANCE.get();
        followTriggerDistance = Config.FOLLOW_TRIGGER_DISTANCE.get();
        flyTriggerHeightDiff = Config.FLY_TRIGGER_HEIGHT_DIFF.get();

        fireImmune = Config.FIRE_IMMUNE.get();
        canBreatheUnderwater = Config.CAN_BREATHE_UNDERWATER.get();
        waterSlowDown = Config.WATER_SLOW_DOWN.get();
        removeWhenFarAway = Config.REMOVE_WHEN_FAR_AWAY.get();

        enableCombatAi = Config.ENABLE_COMBAT_AI.get();
        attackRange = Config.ATTACK_RANGE.get();
        combatFlankOffset = Config.COMBAT_FLANK_OFFSET.get();
        combatMinHealthPercent = Config.COMBAT_MIN_HEALTH_PERCENT.get();
        meleeCooldownTicks = Config.MELEE_COOLDOWN_TICKS.get();
        recoilScale = Config.RECOIL_SCALE.get();
        recoilUp = Config.RECOIL_UP.get();
        flankPathSpeed = Config.FLANK_PATH_SPEED.get();

        enableWindCharge = Config.ENABLE_WIND_CHARGE.get();
        windChargeCooldownTicks = Config.WIND_CHARGE_COOLDOWN_TICKS.get();
        // floatValue narrows the double to float to match the field type; 1.5 survives exactly,
        // other values may lose low-order digits.
        windChargeProjectileSpeed = Config.WIND_CHARGE_PROJECTILE_SPEED.get().floatValue();
        windChargeWindupTicks = Config.WIND_CHARGE_WINDUP_TICKS.get();
        windChargeFireMoment = Config.WIND_CHARGE_FIRE_MOMENT.get();
        windChargeSafetyRadius = Config.WIND_CHARGE_SAFETY_RADIUS.get();

        enableStealthAi = Config.ENABLE_STEALTH_AI.get();
        stealthScanRadius = Config.STEALTH_SCAN_RADIUS.get();
        stealthScanIntervalTicks = Config.STEALTH_SCAN_INTERVAL_TICKS.get();
        shoulderRight = Config.SHOULDER_RIGHT.get();
        shoulderBack = Config.SHOULDER_BACK.get();
        shoulderDown = Config.SHOULDER_DOWN.get();
        glowAntiFlicker = Config.GLOW_ANTI_FLICKER.get();
        shoulderMountDelayTicks = Config.SHOULDER_MOUNT_DELAY_TICKS.get();

        enableFetchAi = Config.ENABLE_FETCH_AI.get();
        fetchSearchRadius = Config.FETCH_SEARCH_RADIUS.get();
        fetchScanIntervalTicks = Config.FETCH_SCAN_INTERVAL_TICKS.get();
        pickupRange = Config.PICKUP_RANGE.get();
        maxPathFailTicks = Config.MAX_PATH_FAIL_TICKS.get();
        fetchPathSpeed = Config.FETCH_PATH_SPEED.get();
        fetchSkipFullInventory = Config.FETCH_SKIP_FULL_INVENTORY.get();
        fetchRecentlyTossedTimeoutTicks = Config.FETCH_RECENTLY_TOSSED_TIMEOUT_TICKS.get();
        fetchXpCapPerMinute = Config.FETCH_XP_CAP_PER_MINUTE.get();
        fetchXpWindowTicks = Config.FETCH_XP_WINDOW_TICKS.get();
        tossMaxSpeed = Config.TOSS_MAX_SPEED.get();
        tossMinSpeed = Config.TOSS_MIN_SPEED.get();
        tossHorizontalFactor = Config.TOSS_HORIZONTAL_FACTOR.get();
        tossVerticalHeightFactor = Config.TOSS_VERTICAL_HEIGHT_FACTOR.get();
        tossVerticalDistFactor = Config.TOSS_VERTICAL_DIST_FACTOR.get();
        tossVerticalBase = Config.TOSS_VERTICAL_BASE.get();

        enableDodgeAi = Config.ENABLE_DODGE_AI.get();
        dodgeScanRadius = Config.DODGE_SCAN_RADIUS.get();
        dodgeScanIntervalTicks = Config.DODGE_SCAN_INTERVAL_TICKS.get();
        dodgeAlignmentThreshold = Config.DODGE_ALIGNMENT_THRESHOLD.get();
        dodgeDurationTicks = Config.DODGE_DURATION_TICKS.get();
        dodgeStrafeSpeed = Config.DODGE_STRAFE_SPEED.get();
        dodgeVerticalMultiplier = Config.DODGE_VERTICAL_MULTIPLIER.get();

        enableGlanceAi = Config.ENABLE_GLANCE_AI.get();
        glanceRadius = Config.GLANCE_RADIUS.get();
        glanceMinCooldownTicks = Config.GLANCE_MIN_COOLDOWN_TICKS.get();
        glanceMaxCooldownTicks = Config.GLANCE_MAX_COOLDOWN_TICKS.get();
        glanceDurationTicks = Config.GLANCE_DURATION_TICKS.get();
        glancePlayerPreferenceBonus = Config.GLANCE_PLAYER_PREFERENCE_BONUS.get();

        enableAutoTeleport = Config.ENABLE_AUTO_TELEPORT.get();
        teleportDistance = Config.TELEPORT_DISTANCE.get();
        teleportSearchRadius = Config.TELEPORT_SEARCH_RADIUS.get();
        teleportSearchMinDist = Config.TELEPORT_SEARCH_MIN_DIST.get();
        teleportSearchAttempts = Config.TELEPORT_SEARCH_ATTEMPTS.get();

        foodCooldownTicks = Config.FOOD_COOLDOWN_TICKS.get();
        foodHealCommon = Config.FOOD_HEAL_COMMON.get();
        foodHealUncommon = Config.FOOD_HEAL_UNCOMMON.get();
        foodHealRare = Config.FOOD_HEAL_RARE.get();
        foodHealEpic = Config.FOOD_HEAL_EPIC.get();

        enableRegen = Config.ENABLE_REGEN.get();
        regenCombatCooldownTicks = Config.REGEN_COMBAT_COOLDOWN_TICKS.get();
        regenIntervalTicks = Config.REGEN_INTERVAL_TICKS.get();
        regenAmount = Config.REGEN_AMOUNT.get();

        xpPerKill = Config.XP_PER_KILL.get();
        xpPerHit = Config.XP_PER_HIT.get();
        xpPerShot = Config.XP_PER_SHOT.get();
        xpPerStealthPing = Config.XP_PER_STEALTH_PING.get();
        xpPerItemFetch = Config.XP_PER_ITEM_FETCH.get();
        xpPerPet = Config.XP_PER_PET.get();
        xpPerFeed = Config.XP_PER_FEED.get();
        levelXpBase = Config.LEVEL_XP_BASE.get();
        levelXpGrowth = Config.LEVEL_XP_GROWTH.get();
        maxLevel = Config.MAX_LEVEL.get();
        deathPenaltyLevels = Config.DEATH_PENALTY_LEVELS.get();
        // Read before pointsPerLevel, unlike the define order in the progression block.
        levelStatMultiplier = Config.LEVEL_STAT_MULTIPLIER.get();
        pointsPerLevel = Config.POINTS_PER_LEVEL.get();
        traitUnlockLevel = Config.TRAIT_UNLOCK_LEVEL.get();
        traitUnlockLevel2 = Config.TRAIT_UNLOCK_LEVEL_2.get();
        traitUnlockLevel3 = Config.TRAIT_UNLOCK_LEVEL_3.get();
        traitStatBonusMultiplier = Config.TRAIT_STAT_BONUS_MULTIPLIER.get();

        affectionPassiveIntervalTicks = Config.AFFECTION_PASSIVE_INTERVAL_TICKS.get();
        affectionPassiveAmount = Config.AFFECTION_PASSIVE_AMOUNT.get();
        affectionPerFeed = Config.AFFECTION_PER_FEED.get();
        affectionPerPet = Config.AFFECTION_PER_PET.get();
        affectionPetCooldownTicks = Config.AFFECTION_PET_COOLDOWN_TICKS.get();
        affectionPerActivity = Config.AFFECTION_PER_ACTIVITY.get();
        affectionTierAcquaintance = Config.AFFECTION_TIER_ACQUAINTANCE.get();
        affectionTierFriend = Config.AFFECTION_TIER_FRIEND.get();
        affectionTierBonded = Config.AFFECTION_TIER_BONDED.get();
        affectionLossPerDamagePoint = Config.AFFECTION_LOSS_PER_DAMAGE_POINT.get();
        affectionLossPerHitMax = Config.AFFECTION_LOSS_PER_HIT_MAX.get();
        affectionLossOnDeath = Config.AFFECTION_LOSS_ON_DEATH.get();
        bondedFollowDistanceMultiplier = Config.BONDED_FOLLOW_DISTANCE_MULTIPLIER.get();

        enableCombatBarrier = Config.ENABLE_COMBAT_BARRIER.get();
        combatBarrierCooldownTicks = Config.COMBAT_BARRIER_COOLDOWN_TICKS.get();
        combatBarrierDurationTicks = Config.COMBAT_BARRIER_DURATION_TICKS.get();

        enableWindBurst = Config.ENABLE_WIND_BURST.get();
        combatWindburstCooldownTicks = Config.COMBAT_WINDBURST_COOLDOWN_TICKS.get();
        combatWindburstRadius = Config.COMBAT_WINDBURST_RADIUS.get();
        combatWindburstKnockbackStrength = Config.COMBAT_WINDBURST_KNOCKBACK_STRENGTH.get();

        enableDecoy = Config.ENABLE_DECOY.get();
        stealthDecoyCooldownTicks = Config.STEALTH_DECOY_COOLDOWN_TICKS.get();
        stealthDecoyRadius = Config.STEALTH_DECOY_RADIUS.get();

        enableInvisibility = Config.ENABLE_INVISIBILITY.get();
        stealthInvisibilityCooldownTicks = Config.STEALTH_INVISIBILITY_COOLDOWN_TICKS.get();
        stealthInvisibilityDurationTicks = Config.STEALTH_INVISIBILITY_DURATION_TICKS.get();

        whistleRange = Config.WHISTLE_RANGE.get();

        abilityUnlockCombatBarrier = Config.ABILITY_UNLOCK_COMBAT_BARRIER.get();
        abilityUnlockCombatWindburst = Config.ABILITY_UNLOCK_COMBAT_WINDBURST.get();
        abilityUnlockStealthDecoy = Config.ABILITY_UNLOCK_STEALTH_DECOY.get();
        abilityUnlockStealthInvisibility = Config.ABILITY_UNLOCK_STEALTH_INVISIBILITY.get();

        enableInfectionGame = Config.ENABLE_INFECTION_GAME.get();
        playInfectionRange = Config.PLAY_INFECTION_RANGE.get();
        infectionResetDelayTicks = Config.INFECTION_RESET_DELAY_TICKS.get();

        enableBallGame = Config.ENABLE_BALL_GAME.get();
        stuckTicksThreshold = Config.STUCK_TICKS_THRESHOLD.get();
        playHopImpulse = Config.PLAY_HOP_IMPULSE.get();
        playHopCooldownMinTicks = Config.PLAY_HOP_COOLDOWN_MIN_TICKS.get();
        playHopCooldownJitterTicks = Config.PLAY_HOP_COOLDOWN_JITTER_TICKS.get();
        playNudgeRange = Config.PLAY_NUDGE_RANGE.get();
        playNudgeCooldownMinTicks = Config.PLAY_NUDGE_COOLDOWN_MIN_TICKS.get();
        playNudgeCooldownJitterTicks = Config.PLAY_NUDGE_COOLDOWN_JITTER_TICKS.get();
        playSoloNudgeImpulse = Config.PLAY_SOLO_NUDGE_IMPULSE.get();
        playSoloNudgeVertical = Config.PLAY_SOLO_NUDGE_VERTICAL.get();
        playThrowSpeedMin = Config.PLAY_THROW_SPEED_MIN.get();
        playThrowSpeedMax = Config.PLAY_THROW_SPEED_MAX.get();
        playThrowSpeedDistFactor = Config.PLAY_THROW_SPEED_DIST_FACTOR.get();
        playThrowVerticalMin = Config.PLAY_THROW_VERTICAL_MIN.get();
        playThrowVerticalMax = Config.PLAY_THROW_VERTICAL_MAX.get();
        playThrowVerticalDistFactor = Config.PLAY_THROW_VERTICAL_DIST_FACTOR.get();
        playThrowVerticalBase = Config.PLAY_THROW_VERTICAL_BASE.get();
        playScatterDistance = Config.PLAY_SCATTER_DISTANCE.get();
        playWanderYRange = Config.PLAY_WANDER_Y_RANGE.get();
        playFleeSampleCount = Config.PLAY_FLEE_SAMPLE_COUNT.get();
        playMyTurnPathSpeed = Config.PLAY_MY_TURN_PATH_SPEED.get();
        playPartnerScanIntervalTicks = Config.PLAY_PARTNER_SCAN_INTERVAL_TICKS.get();
        playWanderTargetIntervalTicks = Config.PLAY_WANDER_TARGET_INTERVAL_TICKS.get();
        playBoundaryPushClamp = Config.PLAY_BOUNDARY_PUSH_CLAMP.get();
        playBoundaryPushPerUnit = Config.PLAY_BOUNDARY_PUSH_PER_UNIT.get();

        airCompressorMaxProgress = Config.AIR_COMPRESSOR_MAX_PROGRESS.get();
        airCompressorSoundIntervalTicks = Config.AIR_COMPRESSOR_SOUND_INTERVAL_TICKS.get();
        // Both compressor chances are narrowed to float here, matching the float field
        // declarations.
        airCompressorParticleChance = Config.AIR_COMPRESSOR_PARTICLE_CHANCE.get().floatValue();
        airCompressorClientParticleChance = Config.AIR_COMPRESSOR_CLIENT_PARTICLE_CHANCE.get().floatValue();
        airCompressorReviveParticleCount = Config.AIR_COMPRESSOR_REVIVE_PARTICLE_COUNT.get();

        soundVolumeMaster = Config.SOUND_VOLUME_MASTER.get();
        soundVolumeAmbient = Config.SOUND_VOLUME_AMBIENT.get();
        soundVolumeCombat = Config.SOUND_VOLUME_COMBAT.get();
        soundVolumeBlock = Config.SOUND_VOLUME_BLOCK.get();

        reactionDurationTicks = Config.REACTION_DURATION_TICKS.get();
        ambientSoundInterval = Config.AMBIENT_SOUND_INTERVAL.get();
        earFlickChance = Config.EAR_FLICK_CHANCE.get();
        earFlickSingleTicks = Config.EAR_FLICK_SINGLE_TICKS.get();
        earFlickBothTicks = Config.EAR_FLICK_BOTH_TICKS.get();
        levelUpSparkleDuration = Config.LEVEL_UP_SPARKLE_DURATION.get();
        levelUpSparkleChance = Config.LEVEL_UP_SPARKLE_CHANCE.get();
        flourishChance = Config.FLOURISH_CHANCE.get();
        translatingWindow = Config.TRANSLATING_WINDOW.get();

        enableIdleVariants = Config.ENABLE_IDLE_VARIANTS.get();
        idleVariantMinCooldownTicks = Config.IDLE_VARIANT_MIN_COOLDOWN_TICKS.get();
        idleVariantMaxCooldownTicks = Config.IDLE_VARIANT_MAX_COOLDOWN_TICKS.get();

        reactivityMobScanRadius = Config.REACTIVITY_MOB_SCAN_RADIUS.get();
        idleReactivityScanIntervalTicks = Config.IDLE_REACTIVITY_SCAN_INTERVAL_TICKS.get();
        captureTicks = Config.CAPTURE_TICKS.get();

        lootCommonChance = Config.LOOT_COMMON_CHANCE.get();
        lootDangerousChance = Config.LOOT_DANGEROUS_CHANCE.get();

        itemCactusImmunity = Config.ITEM_CACTUS_IMMUNITY.get();
        itemFireLavaImmunity = Config.ITEM_FIRE_LAVA_IMMUNITY.get();

        bounceFactor = Config.BOUNCE_FACTOR.get();
        wallBounceFactor = Config.WALL_BOUNCE_FACTOR.get();
        horizontalRetention = Config.HORIZONTAL_RETENTION.get();
        hardBounceThreshold = Config.HARD_BOUNCE_THRESHOLD.get();
        minBounceVelocity = Config.MIN_BOUNCE_VELOCITY.get();
        ballPickupDelayTicks = Config.BALL_PICKUP_DELAY_TICKS.get();
        ballThrowSpeed = Config.BALL_THROW_SPEED.get();

        ballBounceMaxParticles = Config.BALL_BOUNCE_MAX_PARTICLES.get();
        ballBounceParticlesPerSpeed = Config.BALL_BOUNCE_PARTICLES_PER_SPEED.get();
        ballBounceVolumeBase = Config.BALL_BOUNCE_VOLUME_BASE.get();
        ballBounceVolumePerSpeed = Config.BALL_BOUNCE_VOLUME_PER_SPEED.get();

        captureRange = Config.CAPTURE_RANGE.get();
        spawnSearchRadius = Config.SPAWN_SEARCH_RADIUS.get();
        petCmdSearchRadius = Config.PET_CMD_SEARCH_RADIUS.get();
        // This is the final copy. A spec entry without a matching line in bake keeps its field at
        // the initializer value no matter what the file says.
        petGuiRange = Config.PET_GUI_RANGE.get();
    }
}
