// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: what the local
// player's clicks do. The "packet" is handled at once by the in-process server with the
// matching ServerPlayer, then the client side runs, and the client copy is re-synced.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    /**
     * Right-click on an entity. The server gets the interaction first (its EntityInteract event,
     * then Entity.interact unless cancelled), then the client's EntityInteract is posted, so
     * cancelling on the client does not undo the server's handling. The client does not run
     * Entity.interact itself: its entities are the server's own objects.
     */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        LocalPlayer local = (LocalPlayer) player;
        ServerPlayer server = local.serverPlayer();
        PlayerInteractEvent.EntityInteract serverEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(server, hand, target));
        InteractionResult serverResult = serverEvent.isCanceled() ? serverEvent.getCancellationResult() : target.interact(server, hand);
        local.syncFromServer();

        PlayerInteractEvent.EntityInteract clientEvent = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(local, hand, target));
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

    /** A click on a slot of the open menu goes to the server's menu (the client shows its containers). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer server = ((LocalPlayer) player).serverPlayer();
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, button, clickType, server);
        }
        ((LocalPlayer) player).syncFromServer();
    }
}
