/*
 * Maps computer IDs to pocket runtimes so the Lua API can find them. createComputer registers an
 * entry, and sweepStale drops runtimes not ticked for more than 6000 game ticks: a last tick at
 * 1000 is removed at time 7001 but kept at 7000.
 */
package melnoro.core.computer.pc;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

public final class PocketPCComputerRegistry {

    private static final long STALE_TICKS = 6000L;
    private static final ConcurrentHashMap<Integer, PocketPCRuntime> MAP = new ConcurrentHashMap<>();

    private PocketPCComputerRegistry() {
    }

    public static void register(int id, PocketPCRuntime runtime) {
        MAP.put(id, runtime);
    }

    public static void unregister(int id) {
        MAP.remove(id);
    }

    public static @Nullable PocketPCRuntime get(int id) {
        return MAP.get(id);
    }

    public static void sweepStale(long currentGameTime) {
        MAP.values().removeIf(r -> currentGameTime - r.getLastTickTime() > STALE_TICKS);
    }
}
