// Stand-in for Minecraft's ByteBufCodecs: the basic wire codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, b) -> buf.writeByte(b), ByteBuf::readByte);
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((buf, b) -> buf.writeBoolean(b), ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of((buf, i) -> buf.writeInt(i), ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);

    /** An entry count, then each key and value. */
    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of((buf, map) -> {
            FriendlyByteBuf.writeVarInt(buf, map.size());
            map.forEach((k, v) -> {
                keys.encode(buf, k);
                values.encode(buf, v);
            });
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            // This stub hands the factory the raw count read from the buffer, unlike Minecraft,
            // which checks the count against a maximum size and passes the factory no more than
            // 65536.
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) {
                map.put(keys.decode(buf), values.decode(buf));
            }
            return map;
        });
    }
}
