/*
 * Keeps the latest pocket computer state per computer id on the client, in a concurrent map
 * written by update and read through get, for example by the item renderer. update stores a fresh
 * entry, then removes every entry older than ten seconds.
 */
package melnoro.core.client;

import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import melnoro.core.network.PocketPCSyncPayload;

/** TTL cache for pocket PC state. Updated by PocketPCSyncPayload handler. */
public final class PocketPCClientCache {

    public record Entry(
        ComputerState state,
        NetworkedTerminal terminal,
        @Nullable String postEffect,
        long receivedAtMillis
    ) {}

    // How long to keep state after the last sync packet
    private static final long TTL_MILLIS = 10_000;
    private static final Map<Integer, Entry> CACHE = new ConcurrentHashMap<>();

    private PocketPCClientCache() {}

    public static void update(PocketPCSyncPayload packet) {
        long now = System.currentTimeMillis();
        // Each packet replaces the entry outright, with a terminal rebuilt from the packet data
        // and a new timestamp.
        CACHE.put(packet.computerId(), new Entry(
            packet.state(),
            packet.terminal().create(),
            packet.postEffect(),
            now
        ));
        // Evict stale entries
        CACHE.values().removeIf(e -> now - e.receivedAtMillis() > TTL_MILLIS);
    }

    public static @Nullable Entry get(int computerId) {
        return CACHE.get(computerId);
    }
}
