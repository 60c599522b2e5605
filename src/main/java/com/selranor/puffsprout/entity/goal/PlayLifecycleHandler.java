/*
 * When the server stops, clears the static game and toy-rotation state so nothing carries into the
 * next server started in the same process.
 */
package com.selranor.puffsprout.entity.goal;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = "puffsprout")
final class PlayLifecycleHandler {
	@SuppressWarnings("null")
	private PlayLifecycleHandler() {}

	@SubscribeEvent
	@SuppressWarnings("null")
	static void onServerStopping(ServerStoppingEvent event) {
		InfectionGame.clearAll();
		ToyThrowRotation.clearAll();
	}
}
