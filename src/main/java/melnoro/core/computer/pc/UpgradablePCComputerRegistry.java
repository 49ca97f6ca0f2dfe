/*
 * Maps computer IDs to upgradable PC block entities through weak references, so the map does not
 * keep those block entities alive. get prunes an entry whose block entity was collected or marked
 * removed, so callers only ever receive a live one or null.
 */
package melnoro.core.computer.pc;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import melnoro.core.block.pc.UpgradablePCBlockEntity;

public final class UpgradablePCComputerRegistry {

    private static final ConcurrentHashMap<Integer, WeakReference<UpgradablePCBlockEntity>> MAP = new ConcurrentHashMap<>();

    private UpgradablePCComputerRegistry() {
    }

    public static void register(int id, UpgradablePCBlockEntity blockEntity) {
        MAP.put(id, new WeakReference<>(blockEntity));
    }

    public static void unregister(int id) {
        MAP.remove(id);
    }

    public static @Nullable UpgradablePCBlockEntity get(int id) {
        WeakReference<UpgradablePCBlockEntity> ref = MAP.get(id);
        if (ref == null) return null;
        UpgradablePCBlockEntity be = ref.get();
        // Cleanup happens lazily here, on lookup, so stale entries stay until someone asks for
        // them.
        if (be == null || be.isRemoved()) {
            MAP.remove(id);
            return null;
        }
        return be;
    }
}
