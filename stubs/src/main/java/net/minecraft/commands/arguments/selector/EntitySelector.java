// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed player target:
// "@s" (the source), "@p" (the nearest player) or a player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Comparator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private static final SimpleCommandExceptionType NO_PLAYERS =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final String target;

    public EntitySelector(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (target.equals("@s")) {
            if (source.getEntity() instanceof ServerPlayer player) {
                return player;
            }
            throw NO_PLAYERS.create();
        }
        Vec3 origin = source.getPosition();
        // A player name is matched only among players in the source's level here, while the game
        // looks a name up among all players on the server, in every dimension.
        return source.getLevel().players().stream()
                .filter(p -> p instanceof ServerPlayer)
                .map(p -> (ServerPlayer) p)
                .filter(p -> target.equals("@p") || p.getScoreboardName().equalsIgnoreCase(target))
                .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(origin)))
                .orElseThrow(NO_PLAYERS::create);
    }
}
