package melnoro.core.postfx;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Holds a post-effect id read from a buffer until {@link #take()} consumes it.
 * An empty string on the wire stands for "no effect".
 */
public final class PendingPostEffect {

    @Nullable
    private static String pending;

    private PendingPostEffect() {
    }

    public static void write(RegistryFriendlyByteBuf buf, @Nullable String effectId) {
        buf.writeUtf(effectId == null ? "" : effectId);
    }

    /**
     * Overwrites any id not yet taken; only the latest read is kept.
     */
    public static void readAndStash(RegistryFriendlyByteBuf buf) {
        String s = buf.readUtf();
        pending = s.isEmpty() ? null : s;
    }

    @Nullable
    public static String take() {
        String s = pending;
        pending = null;
        return s;
    }
}
