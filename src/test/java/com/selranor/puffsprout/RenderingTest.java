/*
 * Checks what the registered renderers submit for the pet, the compressor's block entity and the
 * thrown play ball. Each test builds a world through TestGame and drives it with ticks, client
 * interactions or setters. It then extracts a render state, submits it into a fresh
 * SubmitNodeStorage and inspects node count, colors, first vertex, pose scale or the described
 * item. newPet and render are shared by the pet tests. clip renders before it reads the animation
 * controller, so the controller has already chosen its current clip.
 */
package com.selranor.puffsprout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.selranor.puffsprout.block.entity.AirCompressorBlockEntity;
import com.selranor.puffsprout.entity.PlayBallEntity;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.network.SetPetModePayload;
import com.selranor.puffsprout.register.ModRegistries;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The pet, the compressor's item and the thrown ball drawn through the renderers PuffsproutClient registers. */
class RenderingTest {
    /**
     * Factor that every expected headband vertex is multiplied by; with HEADBAND_Y at 0.375, the
     * unrotated headband's first vertex is expected at y = 0.375 × 0.9 = 0.3375.
     */
    private static final float SCALE = 0.9F;
    /**
     * Six model pixels out of sixteen, so 0.375 in block units.
     */
    private static final float HEADBAND_Y = 6 / 16F;

    /**
     * Player of the latest newPet world; dyeRed puts wool in this player's hand, so dyeRed only
     * works after newPet.
     */
    private ServerPlayer owner;

    /** A fresh world and a pet the owner spawns with the debug command (on only while the server starts). */
    private PuffsproutEntity newPet() {
        // The earlier value is restored in the finally block, so a failing newWorld cannot leave
        // debug commands on for later tests.
        boolean debug = Config.enableDebugCommands;
        TestGame.setConfig("getting_started.debug_commands", true);
        try {
            owner = TestGame.newWorld();
        } finally {
            TestGame.setConfig("getting_started.debug_commands", debug);
        }
        TestGame.host().runCommand(owner, Host.OPERATOR_LEVEL, "puffsprout debug spawn");
        // Searches the owner's box widened by two blocks on each side; getFirst throws
        // NoSuchElementException if the spawn put no pet there.
        return owner.level().getEntitiesOfClass(PuffsproutEntity.class, owner.getBoundingBox().inflate(2)).getFirst();
    }

    /** One frame of the entity, through the renderer registered for its type. */
    private static List<SubmitNodeStorage.Node> render(Entity entity) {
        // A new dispatcher and storage per call keep nodes of earlier frames out of the result;
        // with partial tick 0, camera at the origin and an identity PoseStack, vertices come out
        // in entity-local coordinates, so tests compare them with 0 and the headband height
        // directly.
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
        SubmitNodeStorage out = new SubmitNodeStorage();
        dispatcher.submit(dispatcher.extractEntity(entity, 0), new CameraRenderState(), 0, 0, 0, new PoseStack(), out);
        return out.nodes;
    }

    /**
     * The render call lets the stateController update before its current raw animation is read;
     * the name of its first stage is returned, e.g. animation.puffsprout.idle.
     */
    private static String clip(PuffsproutEntity pet) {
        render(pet);
        return pet.getAnimatableInstanceCache().getManagerForId(pet.getId()).getAnimationControllers()
                .get("stateController").getCurrentRawAnimation().getAnimationStages().getFirst().animationName();
    }

    /**
     * Sets red wool in the owner's main hand, then right-clicks the pet through the client's game
     * mode, the same path a player's click takes.
     */
    private void dyeRed(PuffsproutEntity pet) {
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOOL.get(DyeColor.RED)));
        Minecraft.getInstance().gameMode.interact(Minecraft.getInstance().player, pet, InteractionHand.MAIN_HAND);
    }

    /**
     * Each axis may differ by up to 1e-4, room for the float rounding of the cos and sin products
     * in the rotation test.
     */
    private static void assertVertex(float x, float y, float z, Vector3f vertex) {
        assertEquals(x, vertex.x, 1e-4);
        assertEquals(y, vertex.y, 1e-4);
        assertEquals(z, vertex.z, 1e-4);
    }

    @Test
    void petWithoutHeadbandDrawsOnlyTheBody() {
        PuffsproutEntity pet = newPet();
        TestGame.tick(2);

        List<SubmitNodeStorage.Node> nodes = render(pet);
        assertEquals(1, nodes.size(), "no headband layer render");
        assertEquals(List.of(0xFFFFFFFF), nodes.getFirst().colors(), "the body only: the template headband bone is skipped");
        // With no pose applied, the body's first vertex sits at the entity origin.
        assertVertex(0, 0, 0, nodes.getFirst().vertices().getFirst());
    }

    @Test
    void redWoolHeadbandIsDrawnRedAtFullAlpha() {
        PuffsproutEntity pet = newPet();
        dyeRed(pet);

        List<SubmitNodeStorage.Node> nodes = render(pet);
        assertEquals(2, nodes.size());
        assertEquals(1, nodes.get(0).vertices().size(), "the white template headband stays hidden");
        SubmitNodeStorage.Node headband = nodes.get(1);
        assertEquals(List.of(0xFFFF0000), headband.colors());
        // 0xFFFF0000 is red with alpha FF; at pitch 0 the headband's first vertex is straight up
        // at 0.3375.
        assertVertex(0, HEADBAND_Y * SCALE, 0, headband.vertices().getFirst());
    }

    @Test
    void stealthDropsTheBodyCounterRotation() {
        PuffsproutEntity pet = newPet();
        dyeRed(pet);
        // The headband hangs from the body bone, so it shows the body's rotation.
        pet.setXRot(30);
        // At 30° pitch, cos ≈ 0.866 and sin = 0.5, so the expected vertex is y ≈ 0.375 × 0.866 ×
        // 0.9 ≈ 0.2923 and z = −0.375 × 0.5 × 0.9 ≈ −0.1688.
        double pitch = Math.toRadians(30);
        assertVertex(0, (float) (HEADBAND_Y * Math.cos(pitch)) * SCALE, (float) (-HEADBAND_Y * Math.sin(pitch)) * SCALE,
                render(pet).get(1).vertices().getFirst());

        owner.setShiftKeyDown(true);
        // Crouching for five ticks past the shoulder-mount delay is what brings the pet into
        // STEALTH.
        TestGame.tick(Config.shoulderMountDelayTicks + 5);
        assertEquals(PuffsproutEntity.State.STEALTH, pet.getState());
        pet.setXRot(30);
        // The same 30° pitch now leaves the headband at its unrotated height, showing the body
        // rotation is no longer applied in stealth.
        assertVertex(0, HEADBAND_Y * SCALE, 0, render(pet).get(1).vertices().getFirst());
        assertEquals("animation.puffsprout.stealth", clip(pet));
    }

    @Test
    void clipFollowsRestingWalkingFlyingSittingAndPlaying() {
        PuffsproutEntity pet = newPet();
        // Twenty ticks let the spawned pet settle before the resting clip is checked.
        TestGame.tick(20);
        assertEquals("animation.puffsprout.idle", clip(pet), "a pet resting on the ground is not walking");
        // Moving the owner twelve blocks along x sends the pet walking; the next assertion
        // confirms it is both translating and on the ground after five ticks.
        owner.teleportTo(12, 0, 0);
        TestGame.tick(5);
        assertTrue(pet.isTranslating() && pet.onGround(), "the pet walks on the ground to its owner");
        assertEquals("animation.puffsprout.walk", clip(pet));
        // Only the ground flag changes from the walking case, so the idle clip here shows the
        // choice depends on it.
        pet.setOnGround(false);
        assertEquals("animation.puffsprout.idle", clip(pet), "flying shows the idle clip");
        TestGame.tick(40);

        // The mode goes as its enum ordinal in a client-to-server payload; one tick lets the
        // server apply it before the clip is read.
        ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), PuffsproutEntity.Mode.SIT.ordinal()));
        TestGame.tick(1);
        assertEquals("animation.puffsprout.stay", clip(pet));
        ClientPacketDistributor.sendToServer(new SetPetModePayload(pet.getUUID(), PuffsproutEntity.Mode.PLAY.ordinal()));
        TestGame.tick(1);
        assertEquals("animation.puffsprout.play", clip(pet));
    }

    @Test
    void compressorDrawsItsItemScaledByProgress() {
        ServerPlayer player = TestGame.newWorld();
        BlockPos pos = new BlockPos(2, 0, 2);
        // Flag 3 both updates neighbours and sends the change to clients.
        player.level().setBlock(pos, ModRegistries.AIR_COMPRESSOR.get().defaultBlockState(), 3);
        AirCompressorBlockEntity compressor = (AirCompressorBlockEntity) player.level().getBlockEntity(pos);
        compressor.getContainer().setItem(0, new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get()));
        // Integer division; ticking half the maximum leaves progress at exactly that half.
        TestGame.tick(compressor.getMaxProgress() / 2);
        assertEquals(compressor.getMaxProgress() / 2, compressor.getProgress());

        BlockEntityRenderDispatcher dispatcher = new BlockEntityRenderDispatcher();
        SubmitNodeStorage out = new SubmitNodeStorage();
        dispatcher.submit(dispatcher.tryExtractRenderState(compressor, 0, null), new PoseStack(), out, new CameraRenderState());
        assertEquals(1, out.nodes.size());
        // The description is count, item id and display context; the compressor draws its item in
        // the FIXED context, while the ball uses GROUND.
        assertEquals("1x puffsprout:deflated_puffsprout FIXED", out.nodes.getFirst().what());
        // At half progress the item's pose scale is 0.5 horizontally and 0.375 vertically, and its
        // first vertex lands at the block centre, 0.6 up.
        assertVertex(0.5F, 0.375F, 0.5F, out.nodes.getFirst().pose().getScale(new Vector3f()));
        assertVertex(0.5F, 0.6F, 0.5F, out.nodes.getFirst().vertices().getFirst());
    }

    @Test
    void thrownPlayBallIsDrawnAsItsItem() {
        ServerPlayer player = TestGame.newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Puffsprout.PLAY_BALL.get()));
        // Using the play ball through the client's game mode throws it; the ball is then looked up
        // within four blocks of the player.
        Minecraft.getInstance().gameMode.useItem(Minecraft.getInstance().player, InteractionHand.MAIN_HAND);
        PlayBallEntity ball = player.level().getEntitiesOfClass(PlayBallEntity.class, player.getBoundingBox().inflate(4)).getFirst();

        List<SubmitNodeStorage.Node> nodes = render(ball);
        assertEquals(1, nodes.size());
        assertEquals("1x puffsprout:play_ball GROUND", nodes.getFirst().what());
    }
}
