/*
 * Holds one deflated Puffsprout item and, after a configured number of server ticks, replaces it
 * with a live Puffsprout item that keeps the original's components and any stored pet name. The
 * static tick method drives both sides. The server advances progress, toggles the block's ACTIVE
 * state, plays sounds and particles and swaps the item. The client only counts its own progress to
 * spawn cloud particles. The container's setItem hook restarts progress whenever the stack
 * changes, except during the swap done by tick, and the saved data doubles as the client sync
 * payload.
 */
package com.selranor.puffsprout.block.entity;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.block.AirCompressorBlock;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;
import com.selranor.puffsprout.screen.AirCompressorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class AirCompressorBlockEntity extends BlockEntity implements MenuProvider {
	private static final String TAG_ITEM = "Item";
	private static final String TAG_PROGRESS = "Progress";
	private static final String TAG_PET_NAME = "PuffsproutPetName";

	/**
	 * Single slot whose canPlaceItem accepts only the deflated item; setItem does not consult it,
	 * so loading and the revive swap can store any stack.
	 */
	private final SimpleContainer container = new SimpleContainer(1) {
		@Override
		public boolean canPlaceItem(int slot, ItemStack stack) {
			return stack.is(Puffsprout.DEFLATED_PUFFSPROUT.get());
		}

		@Override
		public void setItem(int slot, ItemStack stack) {
			super.setItem(slot, stack);
			// Outside the revive swap, any new stack on the server restarts the cycle at zero.
			if (level != null && !level.isClientSide() && !transforming) {
				progress = 0;
				clientProgress = 0;
			}
			if (level != null) {
				// Flag 3 notifies clients, so they receive the new item through getUpdateTag.
				level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
			}
			AirCompressorBlockEntity.this.setChanged();
		}
	};
	/**
	 * True only while tick swaps in the revived stack.
	 */
	private boolean transforming = false;

	private int progress = 0;
	/**
	 * Client-only counter, separate from the server's progress and seeded from it on load.
	 */
	private int clientProgress = 0;

	public AirCompressorBlockEntity(BlockPos pos, BlockState state) {
		super(ModRegistries.AIR_COMPRESSOR_BE.get(), pos, state);
	}

	public SimpleContainer getContainer() {
		return container;
	}

	public ItemStack getItem() {
		return container.getItem(0);
	}

	public void setItem(ItemStack item) {
		container.setItem(0, item);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMaxProgress() {
		return Config.airCompressorMaxProgress;
	}

	/**
	 * With a max progress of 100, an inserted item runs progress from 1 to 100. At 100 the swap
	 * happens and progress stays there, so the block is inactive until a new stack resets it.
	 */
	public static void tick(Level level, BlockPos pos, BlockState state, AirCompressorBlockEntity blockEntity) {
		int maxProgress = blockEntity.getMaxProgress();

		if (level.isClientSide()) {
			if (!blockEntity.getItem().isEmpty() && blockEntity.clientProgress < maxProgress) {
				blockEntity.clientProgress++;
				if (level.getRandom().nextFloat() < Config.airCompressorClientParticleChance) {
					// Randomly offsets up to 0.2 either side of the block centre on X and Z.
					double px = pos.getX() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.4;
					double py = pos.getY() + 0.9;
					double pz = pos.getZ() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.4;
					level.addParticle(ParticleTypes.CLOUD, px, py, pz, 0.0, 0.03, 0.0);
				}
			}
			return;
		}

		boolean isActive = !blockEntity.getItem().isEmpty() && blockEntity.progress < maxProgress;
		// The block state is only rewritten when ACTIVE actually changes, not on every tick.
		if (state.getValue(AirCompressorBlock.ACTIVE) != isActive) {
			state = state.setValue(AirCompressorBlock.ACTIVE, isActive);
			level.setBlock(pos, state, 3);
		}

		if (isActive) {
			blockEntity.progress++;

			// Subtracting 1 makes the sound fire on the first active tick: with an interval of 20
			// it plays at progress 1, 21, 41 and so on.
			if ((blockEntity.progress - 1) % Config.airCompressorSoundIntervalTicks == 0) {
				level.playSound(null, pos, ModSounds.COMBAT_HISS.get(), SoundSource.BLOCKS,
					ModSounds.masterScaled(ModSounds.Category.BLOCK, 0.4f), 1.2f + level.getRandom().nextFloat() * 0.3f);
			}
			if (level instanceof ServerLevel serverLevel && level.getRandom().nextFloat() < Config.airCompressorParticleChance) {
				double px = pos.getX() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.4;
				double py = pos.getY() + 0.9;
				double pz = pos.getZ() + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.4;
				serverLevel.sendParticles(ParticleTypes.POOF, px, py, pz, 1, 0.0, 0.02, 0.0, 0.01);
			}

			if (blockEntity.progress >= maxProgress) {
				ItemStack revivedStack = new ItemStack(Puffsprout.PUFFSPROUT_ITEM.get());
				// Copies the deflated stack's component patch, so custom data and other components
				// carry over.
				revivedStack.applyComponents(blockEntity.getItem().getComponentsPatch());
				CustomData customData = revivedStack.get(DataComponents.CUSTOM_DATA);
				if (customData != null) {
					// A pet name string in the custom data becomes the revived item's display
					// name.
					customData.copyTag().getString(TAG_PET_NAME).ifPresent(petName -> revivedStack.set(DataComponents.CUSTOM_NAME,
						Puffsprout.taggedItemName("item.puffsprout.puffsprout", petName)));
				}

				blockEntity.transforming = true;
				blockEntity.container.setItem(0, revivedStack);
				blockEntity.transforming = false;

				// Holding progress at max keeps isActive false on later ticks, so the revived item
				// is not processed again.
				blockEntity.progress = maxProgress;
				blockEntity.setChanged();
				level.sendBlockUpdated(pos, state, state, 3);

				level.playSound(null, pos, ModSounds.REVIVE.get(), SoundSource.BLOCKS,
						ModSounds.masterScaled(ModSounds.Category.BLOCK, 1.0f), 0.8f + level.getRandom().nextFloat() * 0.4f);
				if (level instanceof ServerLevel serverLevel) {
					int reviveCount = Config.airCompressorReviveParticleCount;
					for (int i = 0; i < reviveCount; i++) {
						double px = pos.getX() + 0.3 + level.getRandom().nextDouble() * 0.4;
						double py = pos.getY() + 0.8 + level.getRandom().nextDouble() * 0.3;
						double pz = pos.getZ() + 0.3 + level.getRandom().nextDouble() * 0.4;
						serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
					}
				}
			} else {
				blockEntity.setChanged();
			}
		}
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);

		// A missing item tag loads as an empty stack. Progress is read after setItem because
		// setItem may have just reset it to zero.
		ItemStack stack = input.read(TAG_ITEM, ItemStack.CODEC).orElse(ItemStack.EMPTY);
		container.setItem(0, stack);
		progress = input.getIntOr(TAG_PROGRESS, 0);
		clientProgress = progress;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);

		// An empty slot is not written; loading then falls back to ItemStack.EMPTY.
		if (!getItem().isEmpty()) {
			output.store(TAG_ITEM, ItemStack.CODEC, getItem());
		}
		output.putInt(TAG_PROGRESS, progress);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Sends the full saved data, so clients get both item and progress, and loadAdditional
		// seeds clientProgress from it.
		return saveWithoutMetadata(registries);
	}

	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		super.preRemoveSideEffects(pos, state);
		// Drops the held stack at the block position before removal, so it is not lost with the
		// block.
		if (level != null && !getItem().isEmpty()) {
			Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), getItem());
		}
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.puffsprout.air_compressor");
	}

	@Override
	public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new AirCompressorMenu(containerId, playerInventory, this);
	}

	/**
	 * Only the block position is written to the menu's opening buffer.
	 */
	public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
		buffer.writeBlockPos(worldPosition);
	}
}
