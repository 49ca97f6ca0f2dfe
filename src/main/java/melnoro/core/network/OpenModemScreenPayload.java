/*
 * Packet pairing a block position with a password string. The codec writes the position first and
 * the password second, and reads them back in the same order into a new record.
 */
package melnoro.core.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenModemScreenPayload(BlockPos pos, String password) implements CustomPacketPayload {

    public static final Type<OpenModemScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ccatmos", "open_modem_screen"));

    /**
     * The BlockPos codec packs the position into a single long. The password goes as a UTF-8
     * string of at most 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenModemScreenPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    OpenModemScreenPayload::pos,
                    ByteBufCodecs.STRING_UTF8,
                    OpenModemScreenPayload::password,
                    OpenModemScreenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
