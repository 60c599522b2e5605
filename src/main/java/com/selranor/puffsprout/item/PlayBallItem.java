package com.selranor.puffsprout.item;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.entity.PlayBallEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A ball the player throws for pets in Play mode.
 */
public class PlayBallItem extends Item {

    public PlayBallItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the ball; the thrown entity holds a single ball so pets see a
        // play ball on the ground.
        if (!level.isClientSide()) {
            Vec3 velocity = player.getLookAngle().scale(Config.ballThrowSpeed);
            level.addFreshEntity(new PlayBallEntity(level, player.getX(), player.getEyeY() - 0.1, player.getZ(),
                    stack.copyWithCount(1), velocity.x, velocity.y, velocity.z));
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteriaTriggers.PLAY_BALL_THROWN.get().trigger(serverPlayer);
            }
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
