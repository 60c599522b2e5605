// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: an entity kind with its factory and size.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;

import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> {
    // Players are never made by a factory: the server builds them when someone joins.
    public static final EntityType<Player> PLAYER = Builder.<Player>of((type, level) -> null, MobCategory.MISC)
            .sized(0.6F, 1.8F).eyeHeight(1.62F).build(vanillaKey("player"));
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F).build(vanillaKey("item"));
    public static final EntityType<WindCharge> WIND_CHARGE = Builder.<WindCharge>of(WindCharge::new, MobCategory.MISC)
            .sized(0.3125F, 0.3125F).build(vanillaKey("wind_charge"));
    public static final EntityType<Zombie> ZOMBIE = Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER)
            .sized(0.6F, 1.95F).eyeHeight(1.74F).build(vanillaKey("zombie"));
    public static final EntityType<Arrow> ARROW = Builder.<Arrow>of(Arrow::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).build(vanillaKey("arrow"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
                       ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.key = key;
    }

    private static ResourceKey<EntityType<?>> vanillaKey(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
    }

    // Vanilla types sit in the registry from the start; mod types are bound by their DeferredRegister.
    static {
        for (EntityType<?> type : List.of(PLAYER, ITEM, WIND_CHARGE, ZOMBIE, ARROW)) {
            BuiltInRegistries.ENTITY_TYPE.register(type.key.identifier(), type);
        }
    }

    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /**
     * Spawns from an item: creates the entity on the block's floor centre facing a random way, lets a mob finish
     * its spawn setup, then loads the stack's ENTITY_DATA (the entity keeps its fresh UUID), and adds it.
     * MC's two offset flags fine-tune the height above the clicked face; here gravity settles the entity.
     */
    public @Nullable T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable LivingEntity user, BlockPos pos,
                             EntitySpawnReason reason, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            // Difficulty here is always a fixed 1.0, while MC passes the level's local difficulty
            // at the mob's position to finalizeSpawn.
            mob.finalizeSpawn(level, new DifficultyInstance(1.0F), reason, null);
        }
        // Only ENTITY_DATA is taken from the stack, and the user is never consulted. MC also gives
        // the entity the stack's custom name, and it uses the user to decide whether data on
        // operator-only entity types may be applied.
        TypedEntityData<EntityType<?>> data = stack != null ? stack.get(DataComponents.ENTITY_DATA) : null;
        if (data != null && data.type() == this) {
            UUID fresh = entity.getUUID();
            entity.load(TagValueInput.create(ProblemReporter.DISCARDING, null, data.copyTagWithoutId()));
            entity.setUUID(fresh);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public ResourceKey<EntityType<?>> key() {
        return key;
    }

    public String getDescriptionId() {
        Identifier id = key.identifier();
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private @Nullable Float eyeHeight;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        // Tracking range only matters to network syncing, which the in-process client does not need.
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        /** Unless set, the eyes sit at 85% of the height, as in MC. */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, key);
        }
    }
}
