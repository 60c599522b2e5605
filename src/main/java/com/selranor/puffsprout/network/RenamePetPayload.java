/*
 * Lets the owner set or clear a pet's custom name from the client. The codec caps the name at 64
 * characters. The server handler checks ownership and Config.petGuiRange, strips formatting and
 * control characters with sanitize, and trims the result. It then either clears the name or sets
 * it as a visible literal name. Only a non-empty name fires the PET_NAMED advancement trigger.
 */
package com.selranor.puffsprout.network;

import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModCriteriaTriggers;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: set or clear this pet's custom name. */
public record RenamePetPayload(UUID petUUID, String name) implements CustomPacketPayload {
    public static final Type<RenamePetPayload> TYPE = new Type<>(Puffsprout.id("rename_pet"));
    /**
     * stringUtf8(64) limits the decoded string to 64 characters, so a longer name fails to decode
     * before the handler runs.
     */
    public static final StreamCodec<ByteBuf, RenamePetPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, RenamePetPayload::petUUID,
            ByteBufCodecs.stringUtf8(64), RenamePetPayload::name,
            RenamePetPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RenamePetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            Entity entity = level.getEntity(payload.petUUID());
            if (entity instanceof PuffsproutEntity pet && player.equals(pet.getOwner())
                    && player.distanceToSqr(pet) < Config.petGuiRange * Config.petGuiRange) {
                // Sanitizing comes before trimming, so whitespace left at the edges after codes
                // are removed is also trimmed. For example, "  §r " becomes three spaces and then
                // the empty string.
                String name = sanitize(payload.name()).trim();
                // An empty result clears the name and hides the tag instead of setting a blank
                // name.
                if (name.isEmpty()) {
                    pet.setCustomName(null);
                    pet.setCustomNameVisible(false);
                } else {
                    // Component.literal shows the text as typed, with no translation lookup.
                    pet.setCustomName(Component.literal(name));
                    pet.setCustomNameVisible(true);
                    // The advancement trigger needs a ServerPlayer, and the pattern match skips it
                    // for any other Player.
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModCriteriaTriggers.PET_NAMED.get().trigger(serverPlayer);
                    }
                }
            }
        });
    }

    /** Strip formatting codes (section sign) and control characters. */
    private static String sanitize(String name) {
        // The capacity is sized to the input length, since the output can never be longer.
        StringBuilder out = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Example: "§aBob\n" drops '§' and 'a', keeps "Bob" and drops the newline. A '§' as
            // the last character pushes i past the end, and the loop simply stops.
            if (c == '\u00a7') {
                i++; // skip this code and its argument character
                continue;
            }
            // Line breaks and other ISO control characters are dropped without replacement, so the
            // name stays on one line.
            if (c == '\n' || c == '\r' || Character.isISOControl(c)) {
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }
}
