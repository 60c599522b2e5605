/*
 * Exercises the infection tag game twice. First it runs end to end: three pets put into PLAY mode
 * through the network payload are ticked by the game until full rounds and a restart are seen.
 * Then it drives InfectionGame's static calls step by step with made-up ids and explicit tick
 * times. Every InfectionGame call takes a dimension key, so the second test plays on the overworld
 * game directly. Its order is join, infect, tick, leave, prune, and it leaves every id it added.
 */
package com.selranor.puffsprout.entity.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.TestGame;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.register.ModRegistries;

import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/** The infection tag game: played by three PLAY pets, and its rounds. */
class TagGameTest {

    @Test
    void threePlayPetsTagEachOtherRoundAfterRound() {
        ServerPlayer owner = TestGame.newWorld();
        // BlockPos.containing floors the points, so the pets spawn at (3, 0, -2), (5, 0, 0) and
        // (7, 0, 2), around the owner at the origin.
        List<PuffsproutEntity> pets = Stream.of(3.5, 5.5, 7.5).map(x -> ModRegistries.PUFFSPROUT.get().spawn(owner.level(), null,
                owner, BlockPos.containing(x, 0, x - 5), EntitySpawnReason.SPAWN_EGG, false, false)).toList();
        // A few ticks let the spawned pets settle in the level before their mode is set.
        TestGame.tick(5);
        // Sent as the client's player, so the server handles each mode change as coming from the
        // owner; the mode travels as the enum ordinal.
        pets.forEach(pet -> ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), PuffsproutEntity.Mode.PLAY.ordinal())));
        ResourceKey<Level> dim = owner.level().dimension();
        int allTagged = 0, restarts = 0, last = 0;
        // Runs for at most 6000 ticks and stops early once two all-tagged moments and one restart
        // have been seen.
        for (int t = 0; t < 6000 && (allTagged < 2 || restarts < 1); t++) {
            TestGame.tick(1);
            int it = (int) pets.stream().filter(pet -> InfectionGame.isInfected(dim, pet.getUUID())).count();
            // Counts only the step into all three tagged, so a round that stays fully tagged for
            // several ticks counts once: counts 1, 2, 3, 3 give one.
            if (it == 3 && last < 3) allTagged++;
            // A restart is a drop from three tagged straight to one within a single tick, meaning
            // a new round began with a single it.
            if (it == 1 && last == 3) restarts++;
            last = it;
        }
        assertTrue(allTagged >= 2 && restarts >= 1, "rounds played: " + allTagged + ", restarted with one 'it': " + restarts);
    }

    @Test
    void aRoundStartsWithOneItEndsWhenAllAreTaggedAndRestartsAfterTheDelay() {
        TestGame.newWorld();
        ResourceKey<Level> dim = Level.OVERWORLD;
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        // The first pet to join is made it at once, even though no game is active yet.
        InfectionGame.join(dim, a);
        assertTrue(InfectionGame.isInfected(dim, a), "the first joiner is it");
        assertFalse(InfectionGame.isActive(dim), "one pet is no game");
        InfectionGame.join(dim, b);
        InfectionGame.join(dim, c);
        assertTrue(InfectionGame.isActive(dim));
        // Distances come from the lambda, 1 for b and 4 for every other id, so b, the closer free
        // pet, is expected.
        assertEquals(b, InfectionGame.findNearestNonInfected(dim, a, id -> id.equals(b) ? 1 : 4));
        InfectionGame.infect(dim, b);
        // At time 100 c is still free, so the round has not ended and no scatter signal is raised.
        InfectionGame.tick(dim, 100);
        assertFalse(InfectionGame.isScatterSignalActive(dim, 100), "c is still free");
        InfectionGame.infect(dim, c);
        InfectionGame.tick(dim, 101);
        InfectionGame.tick(dim, 101);
        // The signal is tied to the tick time that saw everyone tagged, 101, and the next assert
        // shows it is gone at 102.
        assertTrue(InfectionGame.isScatterSignalActive(dim, 101), "all tagged: scatter");
        assertFalse(InfectionGame.isScatterSignalActive(dim, 102), "for one tick");
        // Ticks from 102 up to 100 plus the reset delay; with a delay of 40 that runs ticks 102 to
        // 140, after which a new round holds exactly one it.
        for (long t = 102; t < 101 + Config.infectionResetDelayTicks; t++) InfectionGame.tick(dim, t);
        assertEquals(1, Stream.of(a, b, c).filter(id -> InfectionGame.isInfected(dim, id)).count(), "a new single it");

        UUID it = Stream.of(a, b, c).filter(id -> InfectionGame.isInfected(dim, id)).findFirst().orElseThrow();
        // Removing the current it mid-round must hand the role to one of the two left at once,
        // without waiting for a tick.
        InfectionGame.leave(dim, it);
        UUID next = Stream.of(a, b, c).filter(id -> InfectionGame.isInfected(dim, id)).findFirst().orElse(null);
        assertTrue(next != null && next != it, "the it left mid-round: one of the two left is it at once");
        InfectionGame.join(dim, it);
        // The predicate holds for every id but next, and the message expects next to be pruned, so
        // the current it is dropped and one of the rest becomes it.
        InfectionGame.prune(dim, id -> !id.equals(next));
        assertEquals(1, Stream.of(a, b, c).filter(id -> InfectionGame.isInfected(dim, id)).count(), "the it pruned: a new it");

        // After b leaves and c is pruned only a is left, below the two needed for play, so the
        // game idles and no one is it.
        InfectionGame.leave(dim, b);
        InfectionGame.prune(dim, id -> !id.equals(c));
        assertFalse(InfectionGame.isActive(dim), "below two pets the game idles");
        assertFalse(InfectionGame.isInfected(dim, a));
        // Removes the last id so the overworld game is empty for any later test in the same JVM.
        InfectionGame.leave(dim, a);
    }
}
