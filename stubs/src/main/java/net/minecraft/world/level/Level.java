// Stand-in for Minecraft's net.minecraft.world.level.Level: one world holding entities, blocks (air by default, a
// stone floor below y=0) and block entities, with game time, a random source and the side flag.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));

    /** What a level holds; a client-side view may share its server level's store. */
    private static final class Store {
        final List<Entity> entities = new ArrayList<>();
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        long gameTime;
    }

    private final Store store;
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();
    private @Nullable DamageSources damageSources;
    private boolean thundering;
    private boolean darkOutside;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.store = new Store();
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** A view of another level's world (same entities, blocks and time), e.g. the client's copy of the server world. */
    protected Level(Level shared, boolean clientSide) {
        this.store = shared.store;
        this.dimension = shared.dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return store.gameTime;
    }

    public void setGameTime(long gameTime) {
        store.gameTime = gameTime;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    // ---- weather and sky: plain settable flags ----

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public boolean isDarkOutside() {
        return darkOutside;
    }

    public void setDarkOutside(boolean darkOutside) {
        this.darkOutside = darkOutside;
    }

    /** True when no non-air block sits anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> e : store.blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && !e.getValue().isAir()) {
                return false;
            }
        }
        return true;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || store.entities.contains(entity)) {
            return false;
        }
        store.entities.add(entity);
        return true;
    }

    /** Every entity still in the world (removed ones are skipped). */
    public List<Entity> getAllEntities() {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : store.entities) {
            if (!entity.isRemoved()) {
                result.add(entity);
            }
        }
        return result;
    }

    public @Nullable Entity getEntity(UUID uuid) {
        for (Entity entity : store.entities) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : store.entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public List<? extends Player> players() {
        List<Player> result = new ArrayList<>();
        for (Entity entity : store.entities) {
            if (!entity.isRemoved() && entity instanceof Player player) {
                result.add(player);
            }
        }
        return result;
    }

    public @Nullable Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The closest player to the entity within maxDistance (any distance when it is negative). */
    public @Nullable Player getNearestPlayer(Entity from, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            double d = player.distanceToSqr(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Ticks every entity (a copy of the list, since ticking may add some), then forgets the removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(store.entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        store.entities.removeIf(Entity::isRemoved);
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = store.blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return store.blockEntities.get(pos);
    }

    /**
     * Places a state. A block entity whose block goes away gets preRemoveSideEffects and is dropped; an EntityBlock
     * that arrives gets a fresh block entity. Returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        BlockEntity existing = store.blockEntities.get(pos);
        if (existing != null && old.getBlock() != state.getBlock()) {
            existing.preRemoveSideEffects(pos, old);
            store.blockEntities.remove(pos);
            existing = null;
        }
        if (state.isAir() && pos.getY() >= 0) {
            store.blocks.remove(pos);
        } else {
            store.blocks.put(pos, state);
        }
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                store.blockEntities.put(pos, created);
            }
        }
        return true;
    }

    /**
     * Breaks the block: it becomes air, so its block entity's preRemoveSideEffects runs (setBlock). Block loot tables
     * are not modelled, so the block itself drops nothing even when dropBlock is set.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** MC sends the change to clients; there is no network here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Runs the ticker of every block entity whose block provides one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(store.blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (store.blockEntities.get(pos) != blockEntity) {
                continue;
            }
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, (BlockEntityType) blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, pos, state, blockEntity);
                }
            }
        }
    }

    /** True when no solid block overlaps the box (block cells are treated as full cubes). */
    public boolean noBlockCollision(@Nullable Entity entity, AABB box) {
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        for (int x = (int) Math.floor(box.minX); x <= maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y <= maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z <= maxZ; z++) {
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** MC also checks solid entities such as boats; none exist here, so only blocks count. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        return noBlockCollision(entity, box);
    }

    // ---- sounds and particles: nothing is heard or drawn ----

    /** Stand-in only: every sound played in this level, oldest first. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    public void playSound(@Nullable Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
