// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: runs a mob's goals by priority.
// A goal may start when canUse() holds and each of its flags is free or held by a running, interruptable goal
// of a worse (higher) priority, which is then stopped. Running goals stop once canContinueToUse() fails.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        // Stable sort: equal priorities keep their insertion order.
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    /** A full update: stop goals that may not continue, start those that may, then tick the running ones. */
    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.goal.canContinueToUse()) {
                w.stop();
            }
        }
        lockedFlags.values().removeIf(w -> !w.running);
        for (WrappedGoal w : goals) {
            if (!w.running && flagsAvailableFor(w) && w.goal.canUse()) {
                for (Goal.Flag flag : w.goal.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null && holder.running) {
                        holder.stop();
                    }
                    lockedFlags.put(flag, w);
                }
                w.start();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal w : goals) {
            if (w.running && (tickAll || w.goal.requiresUpdateEveryTick())) {
                w.goal.tick();
            }
        }
    }

    private boolean flagsAvailableFor(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.running
                    && !(holder.goal.isInterruptable() && candidate.priority < holder.priority)) {
                return false;
            }
        }
        return true;
    }

    /** Stand-in only: the goals currently running, best priority first. */
    public List<Goal> getRunningGoals() {
        return goals.stream().filter(w -> w.running).map(w -> w.goal).toList();
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void start() {
            running = true;
            goal.start();
        }

        void stop() {
            running = false;
            goal.stop();
        }
    }
}
