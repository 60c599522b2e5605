// Host-only machinery (no real counterpart here): the stand-in's loader and game. It does the host's part of the
// start as FML and the game would: reads the mod's metadata, constructs its @Mod classes, registers its
// @EventBusSubscriber classes, posts the registry and set-up events, loads the config file, and runs one
// server with its level and an in-process client. The mod's static registers bind once, so a JVM boots it once.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

public final class Host {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    // Operators may use /puffsprout debug (it asks for level 2); 4 is the top operator level.
    public static final int OPERATOR_LEVEL = 4;

    // Vanilla's registry order: a register may read the holders of the ones before it.
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.DATA_COMPONENT_TYPE, Registries.TRIGGER_TYPE,
            Registries.LOOT_CONDITION_TYPE, Registries.TEST_FUNCTION);

    private static Host instance;

    public final Path gameDir;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public final List<Object> mods = new ArrayList<>();
    private MinecraftServer server;
    private long configStamp;

    private Host(Path gameDir) {
        this.gameDir = gameDir;
        Config toml = readModsToml();
        Config mod = toml.<List<Config>>get("mods").getFirst();
        String modId = mod.get("modId");
        String version = mod.get("version");
        container = new ModContainer(new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getVersion() {
                return version;
            }
        }, modBus);
    }

    /** Boots the mod once per JVM, with its files (config/) under gameDir. */
    public static synchronized Host boot(Path gameDir) {
        if (instance == null) {
            instance = new Host(gameDir);
            instance.load();
        }
        return instance;
    }

    public static Host get() {
        return instance;
    }

    private void load() {
        List<Class<?>> annotated = annotatedClasses();
        // The common @Mod classes are built before the client ones, as FML does.
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.dist().length == 0) mods.add(construct(type));
        }
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) mods.add(construct(type));
        }
        // This host runs a client too, so client subscribers are registered as well.
        for (Class<?> type : annotated) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                NeoForge.EVENT_BUS.register(type);
            }
        }

        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.getValue(key.identifier())));
        }
        loadConfigs(false);
        EntityAttributeCreationEvent attributes = modBus.post(new EntityAttributeCreationEvent());
        attributes.getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
    }

    /** Loads each registered config file (writing it when missing) and posts Loading, or Reloading after the first. */
    public void loadConfigs(boolean reload) {
        for (ModConfig config : container.getConfigs()) {
            Path file = configFile(config);
            ((net.neoforged.neoforge.common.ModConfigSpec) config.getSpec()).loadFrom(file);
            configStamp = file.toFile().lastModified();
            modBus.post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        }
    }

    /** Loads the config files again when one was edited since the last load, as NeoForge's file watcher does. */
    public void reloadConfigsIfChanged() {
        if (container.getConfigs().stream().anyMatch(config -> configFile(config).toFile().lastModified() != configStamp)) {
            loadConfigs(true);
        }
    }

    private Path configFile(ModConfig config) {
        return gameDir.resolve("config").resolve(
                container.getModId() + "-" + config.getType().name().toLowerCase() + ".toml");
    }

    /** Starts a new server (stopping the one before): its level, loot modifiers, commands and a client level. */
    public MinecraftServer startServer() {
        if (server != null) stopServer();
        server = new MinecraftServer();
        LootModifierManager lootModifiers = new LootModifierManager();
        lootModifiers.load(Host.class.getClassLoader());
        server.getServerResources().managers().addListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY, lootModifiers);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.player = null;
        return server;
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Rolls the loot of a chest's loot table (e.g. minecraft:chests/village/village_plains_house) as the game fills a
     * chest: the table's own items (none here: the stand-in has no vanilla tables), then each loaded global loot
     * modifier in turn.
     */
    public List<ItemStack> rollChestLoot(Identifier lootTableId) {
        LootModifierManager manager = (LootModifierManager) server.getServerResources().managers()
                .getListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY);
        LootContext context = new LootContext(server.overworld().getRandom(), lootTableId);
        List<ItemStack> loot = new ArrayList<>();
        for (IGlobalLootModifier modifier : manager.getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server = null;
    }

    /** Joins a player over an embedded connection; the first one to join is also the client's player. */
    public ServerPlayer joinPlayer(String name) {
        ServerLevel level = server.overworld();
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), false);
        ServerPlayer player = new ServerPlayer(server, level, cookie.gameProfile(), cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            minecraft.player = new LocalPlayer(minecraft.level, player);
        }
        return player;
    }

    /** The player logs out (the server saves it); the client's player leaves with it. */
    public void leavePlayer(ServerPlayer player) {
        server.getPlayerList().remove(player);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.serverPlayer() == player) {
            minecraft.player = null;
        }
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** Runs a typed command (with or without the leading slash) as the player. */
    public void runCommand(ServerPlayer player, int permissionLevel, String command) {
        server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player, permissionLevel), command);
    }

    private Object construct(Class<?> type) {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Stream.of(constructor.getParameterTypes()).map(parameter -> {
            if (parameter == IEventBus.class) return modBus;
            if (parameter == ModContainer.class) return container;
            if (parameter == Dist.class) return Dist.CLIENT;
            throw new IllegalStateException(type + " asks for an unknown " + parameter);
        }).toArray();
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type, e);
        }
    }

    private static Config readModsToml() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) throw new IllegalStateException(MODS_TOML + " is not on the class path");
            return new TomlParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The classes beside the mod's metadata (a folder or a jar) that carry @Mod or @EventBusSubscriber. */
    private static List<Class<?>> annotatedClasses() {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = Host.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                List<String> names = new ArrayList<>();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection jar = (JarURLConnection) url.openConnection();
                    for (JarEntry entry : Collections.list(jar.getJarFile().entries())) {
                        if (entry.getName().endsWith(".class")
                                && hasAnnotation(jar.getJarFile().getInputStream(entry).readAllBytes())) {
                            names.add(entry.getName());
                        }
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                            if (hasAnnotation(Files.readAllBytes(file))) {
                                names.add(root.relativize(file).toString().replace('\\', '/'));
                            }
                        }
                    }
                }
                for (String name : names) {
                    found.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
        return found;
    }

    // The annotation's descriptor sits in the class file's constant pool; a byte search spares loading every class.
    private static boolean hasAnnotation(byte[] classFile) {
        String text = new String(classFile, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_ANNOTATION) || text.contains(SUBSCRIBER_ANNOTATION);
    }
}
