// Host-only machinery (no real counterpart here): the console, the README's start command. Boots the host with the
// mod, joins one operator player, ticks the server 20 times a second and runs each typed line as that player's
// command, printing every message the player is sent; `stop` ends it.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerPlayer;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException, InterruptedException {
        Host host = Host.boot(Path.of(""));
        host.startServer();
        ServerPlayer player = host.joinPlayer("Player");
        // Legacy \u00a7 colour codes are dropped, as a plain-text terminal has no colours.
        player.messageListener = message -> System.out.println(message.getString().replaceAll("\u00a7.", ""));
        System.out.println("Puffsprout " + host.container.getModInfo().getVersion()
                + " is running; type commands as " + player.getScoreboardName() + ", or stop");

        // Ticks and commands share one thread, as on a real server, so a command never runs mid-tick.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(host::tick, 50, 50, TimeUnit.MILLISECONDS);
        thread.scheduleAtFixedRate(host::reloadConfigsIfChanged, 1, 1, TimeUnit.SECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.strip();
            if (command.equals("stop") || command.equals("/stop")) break;
            if (!command.isEmpty()) thread.submit(() -> host.runCommand(player, Host.OPERATOR_LEVEL, command));
        }
        thread.submit(host::stopServer);
        thread.shutdown();
        thread.awaitTermination(5, TimeUnit.SECONDS);
        System.out.println("Stopped");
    }
}
