// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestAssertException: an unchecked game-test failure.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
