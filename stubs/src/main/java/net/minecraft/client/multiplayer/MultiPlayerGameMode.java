// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: what the local
// player's clicks do. The "packet" is handled at once by the in-process server with the
// matching ServerPlayer, then the client side runs, and the client copy is re-synced.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    /**
     * Right-click on an entity. The server gets the interaction first (its EntityInteract event,
     * then Entity.interact unless cancelled), then the client's EntityInteract is posted, so
     * cancelling on the client does not undo the server's handling. The client's event sees the
     * hand as it was at the click; the server's answer reaches the client's copy after it. The
     * client does not run Entity.interact itself: its entities are the server's own objects.
     */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        LocalPlayer local = (LocalPlayer) player;
        ServerPlayer server = local.serverPlayer();
        local.syncFromServer();
        PlayerInteractEvent.EntityInteract serverEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(server, hand, target));
        InteractionResult serverResult = serverEvent.isCanceled() ? serverEvent.getCancellationResult() : target.interact(server, hand);

        PlayerInteractEvent.EntityInteract clientEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(local, hand, target));
        local.syncFromServer();
        return clientEvent.isCanceled() ? clientEvent.getCancellationResult() : serverResult;
    }

    /** Left-click on an entity: the server's player attacks it. */
    public void attack(Player player, Entity target) {
        LocalPlayer local = (LocalPlayer) player;
        local.serverPlayer().attack(target);
        local.syncFromServer();
    }

    /**
     * Right-click with the held item. The client's RightClickItem comes first; unless cancelled,
     * Item.use runs on the client, then the server posts its own RightClickItem and runs Item.use.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        LocalPlayer local = (LocalPlayer) player;
        local.syncFromServer();
        PlayerInteractEvent.RightClickItem clientEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(local, hand));
        if (clientEvent.isCanceled()) return clientEvent.getCancellationResult();
        InteractionResult clientResult = local.getItemInHand(hand).getItem().use(local.level(), local, hand);

        ServerPlayer server = local.serverPlayer();
        PlayerInteractEvent.RightClickItem serverEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(server, hand));
        if (!serverEvent.isCanceled()) server.getItemInHand(hand).getItem().use(server.level(), server, hand);
        local.syncFromServer();
        return clientResult;
    }

    /**
     * Right-click on a block, run by the server: the block's own use first (useWithoutItem; skipped when crouching
     * with an item in hand), then, unless that consumed the click, the held item's useOn (e.g. placing a block). The
     * client does not repeat it: its level shares the server's blocks.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        ServerPlayer server = player.serverPlayer();
        ItemStack stack = server.getItemInHand(hand);
        InteractionResult result = InteractionResult.PASS;
        if (hand == InteractionHand.MAIN_HAND && !(server.isShiftKeyDown() && !stack.isEmpty())) {
            result = server.level().getBlockState(hitResult.getBlockPos()).useWithoutItem(server.level(), server, hitResult);
        }
        if (!result.consumesAction() && !stack.isEmpty()) {
            result = stack.getItem().useOn(new UseOnContext(server, hand, hitResult));
        }
        player.syncFromServer();
        return result;
    }

    /** A finished break of the block (mining time is not modelled), run by the server. */
    public boolean destroyBlock(BlockPos pos) {
        LocalPlayer local = Minecraft.getInstance().player;
        ServerPlayer server = local.serverPlayer();
        boolean broken = server.level().destroyBlock(pos, !server.isCreative());
        local.syncFromServer();
        return broken;
    }

    /** A click on a slot of the open menu goes to the server's menu (the client shows its containers). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer server = ((LocalPlayer) player).serverPlayer();
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, button, clickType, server);
        }
        ((LocalPlayer) player).syncFromServer();
    }
}
