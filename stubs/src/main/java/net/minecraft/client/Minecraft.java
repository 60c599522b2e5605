// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton. The host fills
// player, level and gameMode when a player joins; screens are shown in a fixed 427x240 GUI-scaled
// window (854x480 at GUI scale 2).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    public final Font font = new Font();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Replaces the current screen (null closes it); a new screen is sized and initialised. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public void setScreenAndShow(@Nullable Screen screen) {
        setScreen(screen);
    }

    /** One client tick: the level's block entities tick, the player copy catches up with the server, then the open screen ticks. */
    public void tick() {
        if (level != null) level.tick();
        if (player != null) player.syncFromServer();
        if (screen != null) screen.tick();
    }
}
