// Host-only machinery (no real counterpart here): runs the registered game-test functions of a namespace, each in
// a fresh area of the level, ticking the level until the test succeeds or times out.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public final class GameTestRunner {
    public static final int DEFAULT_TIMEOUT_TICKS = 400;
    // Areas are this far apart along x (and far from the world origin) so tests do not see each other.
    private static final int AREA_SPACING = 64;
    private static final int AREA_Z = 1024;

    public record Result(Identifier id, boolean passed, String message) {}

    private GameTestRunner() {}

    public static List<Result> runAll(ServerLevel level, String namespace, int timeoutTicks) {
        Registry<?> functions = BuiltInRegistries.TEST_FUNCTION;
        List<Identifier> ids = functions.keySet().stream()
                .filter(id -> id.getNamespace().equals(namespace))
                .sorted(Comparator.comparing(Identifier::toString))
                .toList();
        List<Result> results = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Identifier id = ids.get(i);
            @SuppressWarnings("unchecked")
            Consumer<GameTestHelper> function = (Consumer<GameTestHelper>) functions.getValue(id);
            GameTestHelper helper = new GameTestHelper(level, new BlockPos(i * AREA_SPACING, 0, AREA_Z));
            results.add(run(id, function, helper, level, timeoutTicks));
        }
        return results;
    }

    private static Result run(Identifier id, Consumer<GameTestHelper> function, GameTestHelper helper,
            ServerLevel level, int timeoutTicks) {
        try {
            function.accept(helper);
            String lastFailure = "no success was declared";
            for (int tick = 0; ; tick++) {
                try {
                    if (helper.pollSuccess()) {
                        return new Result(id, true, "passed after " + tick + " ticks");
                    }
                } catch (GameTestAssertException e) {
                    lastFailure = e.getMessage();
                }
                if (tick >= timeoutTicks) {
                    return new Result(id, false, "timed out after " + timeoutTicks + " ticks: " + lastFailure);
                }
                level.tick();
            }
        } catch (GameTestAssertException e) {
            return new Result(id, false, e.getMessage());
        } catch (RuntimeException e) {
            return new Result(id, false, "error: " + e);
        }
    }

    public static void print(List<Result> results, PrintStream out) {
        for (Result result : results) {
            out.println((result.passed() ? "PASS " : "FAIL ") + result.id() + ": " + result.message());
        }
        long failed = results.stream().filter(r -> !r.passed()).count();
        out.println(results.size() + " game tests, " + failed + " failed");
    }
}
