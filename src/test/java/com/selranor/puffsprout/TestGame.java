package com.selranor.puffsprout;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;

/**
 * The mod booted once in the stand-in host for every test (its registers bind once per JVM), with its
 * files under target/test-game, which starts without a config file.
 */
public final class TestGame {
    public static final Path DIR = Path.of("target", "test-game");
    public static final Path CONFIG = DIR.resolve("config").resolve("puffsprout-common.toml");

    private TestGame() {}

    public static synchronized Host host() {
        if (Host.get() == null) {
            delete(DIR);
        }
        return Host.boot(DIR);
    }

    /** A fresh server with one player, the client's player, standing at the origin. */
    public static ServerPlayer newWorld() {
        host().startServer();
        return host().joinPlayer("Owner");
    }

    /** Writes one key (e.g. "pet.max_health") into the config file and reloads it. */
    public static void setConfig(String path, Object value) {
        host();
        try {
            CommentedConfig config = new TomlParser().parse(Files.readString(CONFIG));
            config.set(path, value);
            try (Writer writer = Files.newBufferedWriter(CONFIG)) {
                new TomlWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        host().loadConfigs(true);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host().tick();
        }
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
