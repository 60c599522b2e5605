// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's copy of the
// joined ServerPlayer, in the ClientLevel. It has the same profile (so the same UUID) and pulls
// position, rotation, sneaking, game mode, inventory (as copies) and the open menu from the
// server player on each sync; sneaking set on the client goes to the server, as the real client
// sends it. Messages shown to the client player are recorded on the server player too.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /** Pulls the server's state of this player (the network would keep them in step). */
    public void syncFromServer() {
        snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        super.setShiftKeyDown(serverPlayer.isShiftKeyDown());
        setGameMode(serverPlayer.gameMode());
        Inventory from = serverPlayer.getInventory();
        Inventory to = getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) to.setItem(slot, from.getItem(slot).copy());
        to.setSelectedSlot(from.getSelectedSlot());
        syncMenu();
    }

    /** Opens the client's copy of a menu the server opened (and copies its data slots), and closes it when the server did. */
    private void syncMenu() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != this) return;
        if (serverPlayer.containerMenu == null) {
            if (containerMenu != null) {
                containerMenu = null;
                if (minecraft.screen instanceof MenuAccess<?>) minecraft.setScreen(null);
            }
        } else if (containerMenu == null || containerMenu.containerId != serverPlayer.containerMenu.containerId) {
            serverPlayer.containerMenuData.readerIndex(0);
            MenuScreens.create(serverPlayer.containerMenu.getType(), minecraft, serverPlayer.containerMenu.containerId,
                    serverPlayer.containerMenuTitle, serverPlayer.containerMenuData);
        }
        // The server sends the menu's data slots (e.g. progress) to the client's copy.
        if (serverPlayer.containerMenu != null && containerMenu != null && containerMenu.containerId == serverPlayer.containerMenu.containerId) {
            for (int id = 0; id < serverPlayer.containerMenu.getDataCount(); id++) containerMenu.setData(id, serverPlayer.containerMenu.getData(id));
        }
    }

    @Override
    public void setShiftKeyDown(boolean shiftKeyDown) {
        super.setShiftKeyDown(shiftKeyDown);
        if (serverPlayer != null) serverPlayer.setShiftKeyDown(shiftKeyDown);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        super.sendOverlayMessage(message);
        serverPlayer.messageListener.accept(message);
    }

    /** The drop key: the server's player drops (the client's inventory is a copy of the server's). */
    @Override
    public boolean drop(boolean fullStack) {
        boolean dropped = serverPlayer.drop(fullStack);
        syncFromServer();
        return dropped;
    }

    /** Closing a menu screen closes the menu on the server as well. */
    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        super.closeContainer();
    }
}
