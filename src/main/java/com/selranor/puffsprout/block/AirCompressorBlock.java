package com.selranor.puffsprout.block;

import com.mojang.serialization.MapCodec;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.register.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Air Compressor: holds one Deflated Puffsprout in its block entity and revives it over time.
 */
public class AirCompressorBlock extends BaseEntityBlock {
    public static final MapCodec<AirCompressorBlock> CODEC = simpleCodec(AirCompressorBlock::new);

    /** True while an item is in the slot and still compressing; flipped by the block entity. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public AirCompressorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AirCompressorBlockEntity(pos, state);
    }

    /** Ticks on both sides: the client times its particles, the server compresses. */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return createTickerHelper(type, ModRegistries.AIR_COMPRESSOR_BE.get(), AirCompressorBlockEntity::tick);
    }

    /**
     * Opens the menu with the block entity as its provider, so the provider writes the block
     * position that the client's menu constructor reads.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AirCompressorBlockEntity compressor) {
            player.openMenu(compressor);
        }
        return InteractionResult.SUCCESS;
    }
}
