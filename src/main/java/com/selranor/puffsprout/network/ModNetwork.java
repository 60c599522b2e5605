/*
 * Registers the mod's client-to-server packets with NeoForge when the payload registration event
 * fires. Each registration binds a payload's type id, stream codec and handler together.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Puffsprout;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A holder for static code only; the private constructor keeps it from being instantiated.
 */
public final class ModNetwork {
    private ModNetwork() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // versioned stamps the channel with the mod version, so client and server need matching
        // versions for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("puffsprout").versioned(Puffsprout.modVersion);
        // playToServer registers each of the eight payloads for the client-to-server direction
        // only; a payload left out here can be neither sent nor handled.
        registrar.playToServer(RenamePetPayload.TYPE, RenamePetPayload.STREAM_CODEC, RenamePetPayload::handle);
        registrar.playToServer(CapturePetPayload.TYPE, CapturePetPayload.STREAM_CODEC, CapturePetPayload::handle);
        registrar.playToServer(SetPetModePayload.TYPE, SetPetModePayload.STREAM_CODEC, SetPetModePayload::handle);
        registrar.playToServer(SpendSkillPointPayload.TYPE, SpendSkillPointPayload.STREAM_CODEC,
                SpendSkillPointPayload::handle);
        registrar.playToServer(PickTraitPayload.TYPE, PickTraitPayload.STREAM_CODEC, PickTraitPayload::handle);
        registrar.playToServer(PetInteractPayload.TYPE, PetInteractPayload.STREAM_CODEC,
                PetInteractPayload::handle);
        registrar.playToServer(EquipAbilityPayload.TYPE, EquipAbilityPayload.STREAM_CODEC,
                EquipAbilityPayload::handle);
        registrar.playToServer(WhistleFirePayload.TYPE, WhistleFirePayload.STREAM_CODEC,
                WhistleFirePayload::handle);
    }
}
