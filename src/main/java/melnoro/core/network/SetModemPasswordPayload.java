/*
 * Packet carrying a block position, a new password and the password the sender expects to be set
 * now. The codec below encodes them in that order.
 */
package melnoro.core.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetModemPasswordPayload(BlockPos pos, String password,
                                       String expectedCurrentPassword) implements CustomPacketPayload {

    public static final Type<SetModemPasswordPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ccatmos", "set_modem_password"));

    /**
     * Neither string is nullable: both go through plain STRING_UTF8, capped at 32767 characters
     * each, and an empty string arrives as an empty string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetModemPasswordPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    SetModemPasswordPayload::pos,
                    ByteBufCodecs.STRING_UTF8,
                    SetModemPasswordPayload::password,
                    ByteBufCodecs.STRING_UTF8,
                    SetModemPasswordPayload::expectedCurrentPassword,
                    SetModemPasswordPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
