/*
 * Keeps one infection ("tag") game per dimension, created when the first pet joins and dropped
 * once its participant set empties through leave or prune. Callers drive it by pet UUID: join and
 * leave change membership, infect marks a victim, and tick advances the round, while the two
 * finder methods let a pet pick a chase or flee target from distances it supplies. A round is over
 * once every participant is infected. After a configured delay, a new round starts with one
 * randomly chosen pet infected. All state is static and lives until clearAll.
 */
package com.selranor.puffsprout.entity.goal;

import com.selranor.puffsprout.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Infection mini-game runtime state and participant selection. */
final class InfectionGame {
	/**
	 * Read from Config on every call, so a changed delay applies to the next tick.
	 */
	private static int RESET_DELAY_TICKS() { return Config.infectionResetDelayTicks; }

	/**
	 * Keyed by dimension, so pets in different dimensions never share a round; the static map is
	 * shared by every caller in the process.
	 */
	private static final Map<ResourceKey<Level>, Game> GAMES = new HashMap<>();

	@SuppressWarnings("null")
	private InfectionGame() {}

	@SuppressWarnings("null")
	private static Game gameFor(ResourceKey<Level> dim) {
		// Only join creates a game; every other entry point treats a missing game as nothing to
		// do.
		return GAMES.computeIfAbsent(dim, k -> new Game());
	}

	static void join(@SuppressWarnings("null") ResourceKey<Level> dim,
					 @SuppressWarnings("null") UUID petId) {
		gameFor(dim).join(petId);
	}

	static void leave(@SuppressWarnings("null") ResourceKey<Level> dim,
					  @SuppressWarnings("null") UUID petId) {
		@Nullable Game game = GAMES.get(dim);
		if (game == null) { return; }
		game.leave(petId);
		// The game is discarded here and in prune once empty, so a later join starts from a fresh
		// Game with default timers.
		if (game.participants.isEmpty()) {
			GAMES.remove(dim);
		}
	}

	static boolean isInfected(@SuppressWarnings("null") ResourceKey<Level> dim,
							 @SuppressWarnings("null") UUID petId) {
		@Nullable Game game = GAMES.get(dim);
		// No game for the dimension means no pet there is infected.
		return game != null && game.isInfected(petId);
	}

	static boolean isActive(@SuppressWarnings("null") ResourceKey<Level> dim) {
		@Nullable Game game = GAMES.get(dim);
		return game != null && game.isActive();
	}

	static void infect(@SuppressWarnings("null") ResourceKey<Level> dim,
					  @SuppressWarnings("null") UUID victim) {
		@Nullable Game game = GAMES.get(dim);
		if (game != null) {
			game.infect(victim);
		}
	}

	static boolean isScatterSignalActive(@SuppressWarnings("null") ResourceKey<Level> dim, long gameTime) {
		@Nullable Game game = GAMES.get(dim);
		return game != null && game.isScatterSignalActive(gameTime);
	}

	static void tick(@SuppressWarnings("null") ResourceKey<Level> dim, long gameTime) {
		@Nullable Game game = GAMES.get(dim);
		if (game != null) {
			game.tick(gameTime);
		}
	}

	static void prune(@SuppressWarnings("null") ResourceKey<Level> dim,
					 @SuppressWarnings("null") Predicate<UUID> stillEligible) {
		@Nullable Game game = GAMES.get(dim);
		if (game == null) { return; }
		game.prune(stillEligible);
		if (game.participants.isEmpty()) {
			GAMES.remove(dim);
		}
	}

	static @Nullable UUID findNearestNonInfected(@SuppressWarnings("null") ResourceKey<Level> dim,
												@SuppressWarnings("null") UUID petId,
												@SuppressWarnings("null") ToDoubleFunction<UUID> distanceSqFn) {
		@Nullable Game game = GAMES.get(dim);
		return game == null ? null : game.findNearestNonInfected(petId, distanceSqFn);
	}

	static @Nullable UUID findNearestInfected(@SuppressWarnings("null") ResourceKey<Level> dim,
												@SuppressWarnings("null") UUID petId,
												@SuppressWarnings("null") ToDoubleFunction<UUID> distanceSqFn) {
		@Nullable Game game = GAMES.get(dim);
		return game == null ? null : game.findNearestInfected(petId, distanceSqFn);
	}

	static void clearAll() {
		GAMES.clear();
	}

	/**
	 * Invariant kept by infect and prune: infected is a subset of participants, and with at least
	 * two participants, leave, prune and join keep it from being empty.
	 */
	private static final class Game {
		private final Set<UUID> participants = new HashSet<>();
		private final Set<UUID> infected = new HashSet<>();
		private int resetTimer = 0;
		/**
		 * Holds the last game time tick ran for, so many pets calling tick in the same server tick
		 * advance the round only once.
		 */
		private long lastTickedGameTime = Long.MIN_VALUE;
		/**
		 * Game time of the tick when the current round was first seen as over; MIN_VALUE means no
		 * signal has fired yet.
		 */
		private long scatterSignalGameTime = Long.MIN_VALUE;

		void join(UUID petId) {
			// The first pet to join is infected straight away, since a round started with one
			// participant infects that participant.
			if (participants.add(petId) && participants.size() == 1) {
				startRound();
			}
			// Covers a lone pet left uninfected after prune cleared the set: when a second pet
			// joins, the size is 2 and infected is empty, so a fresh round picks someone.
			if (participants.size() >= 2 && infected.isEmpty()) {
				startRound();
			}
		}

		void leave(UUID petId) {
			participants.remove(petId);
			infected.remove(petId);
			// The only infected pet leaving mid-round hands the round to a fresh one at once.
			if (participants.size() >= 2 && infected.isEmpty()) {
				startRound();
			}
		}

		boolean isInfected(UUID petId) {
			return infected.contains(petId);
		}

		boolean isActive() {
			// One pet alone keeps its state but is never counted as an active round.
			return participants.size() >= 2;
		}

		void infect(UUID petId) {
			if (participants.contains(petId)) {
				infected.add(petId);
			}
		}

		boolean isScatterSignalActive(long gameTime) {
			// True for exactly one game time, the tick the round ended, because it uses equality
			// rather than a range.
			return gameTime == scatterSignalGameTime;
		}

		boolean isRoundOver() {
			return isActive() && infected.containsAll(participants);
		}

		void tick(long gameTime) {
			// A repeat call at the same game time returns before the reset timer can count twice.
			if (gameTime == lastTickedGameTime) {
				return;
			}
			lastTickedGameTime = gameTime;
			// With a delay of 3 and the round over at time T: T sets the signal and the timer to
			// 1, T+1 makes it 2, and T+2 makes it 3 and starts a new round.
			if (isRoundOver()) {
				if (resetTimer == 0) {
					scatterSignalGameTime = gameTime;
				}
				resetTimer++;
				if (resetTimer >= RESET_DELAY_TICKS()) {
					startRound();
				}
			}
		}

		void prune(Predicate<UUID> stillEligible) {
			// Both sets are filtered with the same predicate, so the subset invariant survives
			// pruning.
			participants.removeIf(id -> !stillEligible.test(id));
			infected.removeIf(id -> !stillEligible.test(id));
			// Below two pets there is no round, so infection, timer and scatter signal are all
			// reset.
			if (participants.size() < 2) {
				infected.clear();
				resetTimer = 0;
				scatterSignalGameTime = Long.MIN_VALUE;
			} else if (infected.isEmpty()) {
				// The only infected pet was pruned: a fresh round starts, as in leave.
				startRound();
			}
		}

		@Nullable UUID findNearestNonInfected(UUID petId, ToDoubleFunction<UUID> distanceSqFn) {
			UUID nearest = null;
			// Starts at MAX_VALUE, so a candidate needs a strictly smaller distance; on equal
			// distances the first one found in set iteration order wins, and null comes back when
			// every other participant is infected.
			double nearestDist = Double.MAX_VALUE;
			for (UUID id : participants) {
				if (id.equals(petId) || infected.contains(id)) { continue; }
				double dist = distanceSqFn.applyAsDouble(id);
				if (dist < nearestDist) {
					nearestDist = dist;
					nearest = id;
				}
			}
			return nearest;
		}

		@Nullable UUID findNearestInfected(UUID petId, ToDoubleFunction<UUID> distanceSqFn) {
			UUID nearest = null;
			double nearestDist = Double.MAX_VALUE;
			for (UUID id : infected) {
				// Only skips the caller, so an infected pet never gets itself back as its nearest
				// infected pet.
				if (id.equals(petId)) { continue; }
				double dist = distanceSqFn.applyAsDouble(id);
				if (dist < nearestDist) {
					nearestDist = dist;
					nearest = id;
				}
			}
			return nearest;
		}

		private void startRound() {
			resetTimer = 0;
			// The timer is cleared even when there is no one left to infect.
			if (participants.isEmpty()) {
				return;
			}
			// Copied into a list because a HashSet cannot be indexed; the random index picks one
			// participant with equal chance.
			List<UUID> list = new ArrayList<>(participants);
			UUID firstInfected = list.get(RANDOM.nextInt(list.size()));
			infected.clear();
			infected.add(firstInfected);
		}
	}

	@SuppressWarnings("null")
	private static final RandomSource RANDOM = RandomSource.create();
}
