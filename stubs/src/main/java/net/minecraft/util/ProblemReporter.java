// Stand-in for Minecraft's net.minecraft.util.ProblemReporter: receives problems met while saving or
// loading data, with a child reporter per nested element.
package net.minecraft.util;

public interface ProblemReporter {
    /** Ignores every problem. */
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override
        public void report(Problem problem) {
        }

        @Override
        public ProblemReporter forChild(PathElement path) {
            return this;
        }
    };

    void report(Problem problem);

    ProblemReporter forChild(PathElement path);

    interface Problem {
        String description();
    }

    interface PathElement {
        String get();
    }
}
