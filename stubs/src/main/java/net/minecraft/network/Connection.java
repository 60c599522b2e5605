// Stand-in for Minecraft's net.minecraft.network.Connection: a netty handler bound to a channel (an EmbeddedChannel
// in tests); packets are not exchanged in the stand-in.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.PacketFlow;

import org.jetbrains.annotations.Nullable;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private @Nullable Channel channel;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        channel = context.channel();
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }
}
