package melnoro.core.computer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import melnoro.core.entity.AtmoEntity;

/**
 * Registry mapping an {@link AtmoEntity}'s computer ID to its live instance.
 *
 * <p>Storage uses {@link ConcurrentHashMap} + {@link WeakReference}; entries whose
 * entity has been collected or removed are evicted lazily on lookup.
 */
public final class AtmoComputerRegistry {
    /**
     * Weak references let entities be garbage collected even if unregister is never called.
     */
    private static final ConcurrentHashMap<Integer, WeakReference<AtmoEntity>> MAP =
        new ConcurrentHashMap<>();

    private AtmoComputerRegistry() {}

    /** record an entity against its computer ID. Overwrites any previous mapping. */
    public static void register(int computerId, AtmoEntity atmo) {
        MAP.put(computerId, new WeakReference<>(atmo));
    }

    /** drop a mapping. Safe to call even if the ID is unknown. */
    public static void unregister(int computerId) {
        MAP.remove(computerId);
    }

    /**
     * Returns the entity for {@code computerId}, or {@code null} if no such
     * entity is tracked. Lazily evicts dead/removed entries from the registry.
     */
    @Nullable
    public static AtmoEntity get(int computerId) {
        WeakReference<AtmoEntity> ref = MAP.get(computerId);
        if (ref == null) return null;
        AtmoEntity e = ref.get();
        // A removed entity counts as absent even while it is still referenced, and its entry is
        // dropped here.
        if (e == null || e.isRemoved()) {
            MAP.remove(computerId, ref);
            return null;
        }
        return e;
    }

    /**
     * Snapshot of all currently-tracked, non-removed entities.
     */
    public static List<AtmoEntity> all() {
        List<AtmoEntity> out = new ArrayList<>(MAP.size());
        // ConcurrentHashMap iteration tolerates removal during the loop without throwing.
        for (Map.Entry<Integer, WeakReference<AtmoEntity>> en : MAP.entrySet()) {
            AtmoEntity e = en.getValue().get();
            if (e != null && !e.isRemoved()) {
                out.add(e);
            } else {
                // dead-ref cleanup — cheap to piggyback on the snapshot pass.
                MAP.remove(en.getKey(), en.getValue());
            }
        }
        // A new list; changing it does not touch the registry.
        return out;
    }
}
