// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper: a game test's view of its own area of
// the level (positions are relative to the area's origin) and its way to declare success.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private @Nullable Runnable successCondition;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    // Creates the entity centred on the block and adds it to the level.
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (entity == null) {
            throw assertionException("Could not create an entity of type %s", type);
        }
        BlockPos pos = absolutePos(relative);
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    public void setBlock(BlockPos relative, Block block) {
        level.setBlock(absolutePos(relative), block.defaultBlockState(), 3);
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos relative, Class<T> type) {
        BlockEntity blockEntity = level.getBlockEntity(absolutePos(relative));
        if (!type.isInstance(blockEntity)) {
            throw assertionException("Expected a %s at %s, found %s", type.getSimpleName(), relative, blockEntity);
        }
        return type.cast(blockEntity);
    }

    // The test passes on the first tick on which the condition runs without an assertion failure.
    public void succeedWhen(Runnable condition) {
        this.successCondition = condition;
    }

    public void succeed() {
        this.succeeded = true;
    }

    public GameTestAssertException assertionException(String format, Object... args) {
        return new GameTestAssertException(String.format(format, args));
    }

    /**
     * Runner hook (stand-in only): true once succeed() was called or the succeedWhen condition ran through; an
     * assertion failure of the condition propagates to the runner.
     */
    public boolean pollSuccess() {
        if (!succeeded && successCondition != null) {
            successCondition.run();
            succeeded = true;
        }
        return succeeded;
    }
}
