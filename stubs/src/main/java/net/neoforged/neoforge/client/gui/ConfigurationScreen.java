// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen: the generic screen for
// a mod's config, built from the mod's registered specs. It lists every entry (its dotted path and
// current value) under its file's name, one line each; there is no editing in the stand-in. Closing it
// returns to its parent.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private static final int LINE_HEIGHT = 10;
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, title, 8, 6, 0xFFFFFFFF);
        int y = 6 + LINE_HEIGHT;
        for (ModConfig config : mod.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) continue;
            y += LINE_HEIGHT;
            graphics.text(font, Component.literal(config.getFileName()), 8, y, 0xFFFFFF55);
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                y += LINE_HEIGHT;
                graphics.text(font, Component.literal(String.join(".", value.getPath()) + " = " + value.get()), 16, y, 0xFFE0E0E0);
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
