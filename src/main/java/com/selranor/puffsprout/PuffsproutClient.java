/*
 * Sets up the client side of the mod. The constructor exposes the config screen and registers
 * mod-bus handlers for the pet, play-ball and compressor renderers and the compressor menu screen.
 * A game-bus subscriber intercepts right-clicks on owned pets and with whistles or journals. These
 * handlers act only on the client: they open a screen locally or send a fire or capture payload
 * naming the pet by UUID. Each then cancels the event with a SUCCESS result, so normal handling of
 * that click stops there.
 */
package com.selranor.puffsprout;

import com.selranor.puffsprout.block.client.AirCompressorRenderer;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.entity.client.PuffsproutRenderer;
import com.selranor.puffsprout.item.JournalItem;
import com.selranor.puffsprout.item.WhistleItem;
import com.selranor.puffsprout.network.CapturePetPayload;
import com.selranor.puffsprout.network.WhistleFirePayload;
import com.selranor.puffsprout.register.ModDataComponents;
import com.selranor.puffsprout.register.ModRegistries;
import com.selranor.puffsprout.register.ModSounds;
import com.selranor.puffsprout.screen.AirCompressorScreen;
import com.selranor.puffsprout.screen.JournalScreen;
import com.selranor.puffsprout.screen.PuffsproutScreen;
import com.selranor.puffsprout.screen.WhistleAbilitySelectScreen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Client-only setup: renderers, menu screens, and client input interception. */
@Mod(value = Puffsprout.MODID, dist = Dist.CLIENT)
public class PuffsproutClient {

    public PuffsproutClient(ModContainer container) {
        // The generic NeoForge configuration screen is built from the configs this mod registered.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Registering the class, not an instance, means only its static @SubscribeEvent methods
        // receive events.
        container.getEventBus().register(ModBusEvents.class);
    }

    /** Mod-bus events, registered on the mod's event bus from the constructor. */
    public static class ModBusEvents {

        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event) {
        }

        @SubscribeEvent
        static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Binds the pet's entity type to its own renderer; the factory is called when the
            // client builds its renderers.
            event.registerEntityRenderer(ModRegistries.PUFFSPROUT.get(), PuffsproutRenderer::new);

            // Thrown play balls are rendered as their item.
            event.registerEntityRenderer(ModRegistries.PLAY_BALL_ENTITY.get(), ItemEntityRenderer::new);

            // Adds a renderer to the compressor's block entity on top of the block's normal model.
            event.registerBlockEntityRenderer(ModRegistries.AIR_COMPRESSOR_BE.get(), AirCompressorRenderer::new);
        }

        @SubscribeEvent
        static void onRegisterScreens(RegisterMenuScreensEvent event) {
            // Ties the compressor's menu type to its screen, so opening that menu on the server
            // shows this screen on the client.
            event.register(ModRegistries.AIR_COMPRESSOR_MENU.get(),
                    (menu, inv, title) -> new AirCompressorScreen(menu, inv, title));
        }
    }

    /** Game-bus client events: interaction interception for the companion screen. */
    @EventBusSubscriber(modid = Puffsprout.MODID, value = Dist.CLIENT)
    public static class GameBusEvents {

        /**
         * Interact events fire once per hand, so only the main hand is handled below to avoid
         * acting twice on one click.
         */
        @SubscribeEvent
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            if (!(event.getTarget() instanceof PuffsproutEntity pet)) return;
            // An unowned pet has a null owner UUID, and equals(null) is false, so unowned pets and
            // other players' pets are left alone.
            if (!event.getEntity().getUUID().equals(pet.getOwnerUUID())) return;
            if (!event.getLevel().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND) return;

            // Only the main-hand stack decides what the click does, since the off-hand call has
            // already returned.
            ItemStack held = event.getEntity().getItemInHand(InteractionHand.MAIN_HAND);
            // Let the pet's own interactions (wool dyes the headband, shear, food, leash) and the
            // journal pass through.
            if (PuffsproutEntity.dyesHeadband(held.getItem())
                    || held.is(Items.SHEARS)
                    || held.has(DataComponents.FOOD)
                    || held.is(Items.LEAD)
                    || held.getItem() instanceof JournalItem) {
                // These items return without cancelling, so their normal interactions reach the
                // pet unchanged.
                return;
            }

            // Whistle while following: bare right-click fires, crouch opens the ability picker.
            if (held.getItem() instanceof WhistleItem && pet.getMode() == PuffsproutEntity.Mode.FOLLOW) {
                // The whistle acts only while the pet is in FOLLOW mode; in other modes it falls
                // through to the capture and screen handling below.
                if (event.getEntity().isCrouching()) {
                    Minecraft.getInstance().setScreenAndShow(new WhistleAbilitySelectScreen(pet));
                } else {
                    // Play the whistle sound locally, then ask the server to fire.
                    var shooter = event.getEntity();
                    // Volume comes from the combat sound category's scaling, and pitch varies
                    // randomly between 1.0 and 1.2 so repeated whistles sound different.
                    shooter.level().playSound(shooter, shooter, ModSounds.WHISTLE_USE.get(), SoundSource.PLAYERS,
                            ModSounds.masterScaled(ModSounds.Category.COMBAT, 1.0F),
                            1.0F + shooter.level().getRandom().nextFloat() * 0.2F);
                    // The server decides whether the pet actually fires; the client only sends the
                    // pet's UUID.
                    ClientPacketDistributor.sendToServer(
                            new WhistleFirePayload(pet.getUUID()));
                }
                // Cancelling stops the normal interaction for this whistle click.
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }

            // Crouch-clicking asks the server to capture the pet; a plain click opens the
            // companion screen locally.
            if (event.getEntity().isCrouching()) {
                ClientPacketDistributor.sendToServer(new CapturePetPayload(pet.getUUID()));
            } else {
                Minecraft.getInstance().setScreenAndShow(new PuffsproutScreen(pet));
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }

        /** Crouch-using a whistle opens the ability picker for a nearby owned pet, no targeting required. */
        @SubscribeEvent
        public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
            // Both right-click handlers receive every item use, so each checks its own item type
            // first; a stack is never both a whistle and a journal.
            if (!event.getLevel().isClientSide()) return;
            if (!event.getEntity().isCrouching()) return;
            if (!(event.getItemStack().getItem() instanceof WhistleItem)) return;

            // The first pet in the returned list is the one the picker opens for.
            List<PuffsproutEntity> pets = WhistleItem.nearbyOwnedPets(event.getLevel(), event.getEntity());
            if (!pets.isEmpty()) {
                Minecraft.getInstance().setScreenAndShow(new WhistleAbilitySelectScreen(pets.get(0)));
            } else {
                // When no owned pet is found, a message is shown above the hotbar and the click is
                // still consumed.
                event.getEntity().sendOverlayMessage(Component.translatable("chat.puffsprout.no_pet_nearby"));
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }

        /** Any right-click with a journal opens it; a linked pet is looked up by its stored UUID. */
        @SubscribeEvent
        public static void onRightClickItemJournal(PlayerInteractEvent.RightClickItem event) {
            if (!event.getLevel().isClientSide()) return;
            if (!(event.getItemStack().getItem() instanceof JournalItem)) return;

            // The linked pet's UUID is stored on the journal stack and is null for an unlinked
            // journal.
            UUID linkedId = event.getItemStack().get(ModDataComponents.LINKED_PET.get());
            PuffsproutEntity linked = null;
            // The lookup fails when the pet is not loaded on the client, and linked then stays
            // null.
            if (linkedId != null && event.getLevel().getEntity(linkedId) instanceof PuffsproutEntity p) {
                linked = p;
            }

            // The second argument tells the screen a link exists even when the pet itself could
            // not be found.
            Minecraft.getInstance().setScreenAndShow(new JournalScreen(linked, linkedId != null));
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }
}
