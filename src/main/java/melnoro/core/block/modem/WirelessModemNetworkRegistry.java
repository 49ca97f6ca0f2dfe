/*
 * Groups wireless modems first by dimension and then by password, and keeps each group's shared
 * peripheral map in step. join and leave change the static GROUPS map and then call recompute.
 * recompute names each member's adjacent peripheral and pushes one merged map to every member's
 * hub. Empty passwords are never registered, and leave removes empty groups and empty dimension
 * entries. The shown callers reach it from server-side block entity hooks and main-thread Lua
 * functions.
 */
package melnoro.core.block.modem;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Per-password, per-dimension registry of {@link WirelessWiredModemBlockEntity}s. Ensures every
 * block with the same non-empty password shares the union of peripherals from all blocks in that
 * group. Remote peripherals are not mirrored: each modem only contributes its own adjacent one.
 */
public final class WirelessModemNetworkRegistry {
    private WirelessModemNetworkRegistry() {
    }

    /**
     * The outer key is the dimension, so equal passwords in different dimensions form separate
     * groups. LinkedHashSet keeps join order, which sets the order recompute walks the members.
     */
    private static final Map<ResourceKey<Level>, Map<String, Set<WirelessWiredModemBlockEntity>>> GROUPS =
            new HashMap<>();

    public static void join(ServerLevel level, String password, WirelessWiredModemBlockEntity modem) {
        // An empty password means no group, so nothing is stored and no recompute runs.
        if (password.isEmpty()) {
            return;
        }
        GROUPS.computeIfAbsent(level.dimension(), k -> new HashMap<>())
                .computeIfAbsent(password, k -> new LinkedHashSet<>())
                .add(modem);
        recompute(level, password);
    }

    public static void leave(ServerLevel level, String password, WirelessWiredModemBlockEntity modem) {
        if (password.isEmpty()) {
            return;
        }
        Map<String, Set<WirelessWiredModemBlockEntity>> dimGroups = GROUPS.get(level.dimension());
        if (dimGroups == null) {
            return;
        }
        Set<WirelessWiredModemBlockEntity> group = dimGroups.get(password);
        if (group == null) {
            return;
        }
        group.remove(modem);
        // recompute only pushes to the members that remain, so the leaving modem's hub is emptied
        // here; otherwise it would keep showing the group's peripherals.
        modem.getPeripheral().setPeripherals(Map.of());
        // When the last member leaves, the password entry is dropped, and the dimension entry too
        // once it holds no groups.
        if (group.isEmpty()) {
            dimGroups.remove(password);
            if (dimGroups.isEmpty()) {
                GROUPS.remove(level.dimension());
            }
        } else {
            recompute(level, password);
        }
    }

    /** Rebuilds a shared peripheral set and pushes it to every member in the group. */
    public static void recompute(ServerLevel level, String password) {
        Map<String, Set<WirelessWiredModemBlockEntity>> dimGroups = GROUPS.get(level.dimension());
        if (dimGroups == null) {
            return;
        }
        Set<WirelessWiredModemBlockEntity> group = dimGroups.get(password);
        if (group == null || group.isEmpty()) {
            return;
        }
        // Insertion order follows group join order, so names appear in the order modems joined.
        LinkedHashMap<String, IPeripheral> merged = new LinkedHashMap<>();
        for (WirelessWiredModemBlockEntity modem : group) {
            IPeripheral local = modem.getLocalPeripheral();
            if (local == null) {
                continue;
            }
            // The name is the peripheral type plus the modem's saved numeric id, so a "monitor"
            // beside modem 3 becomes "monitor_3". The id keeps two modems with the same peripheral
            // type apart.
            String base = local.getType() + "_" + modem.getLocalPeripheralId();
            merged.put(base, local);
        }
        // Every member, including those with no local peripheral, is given the same merged map.
        for (WirelessWiredModemBlockEntity modem : group) {
            modem.getPeripheral().setPeripherals(merged);
        }
    }

    /** Drops every registered group. */
    public static void clearAll() {
        // Only the registry entries are dropped; the members' hubs keep the last map they were
        // given.
        GROUPS.clear();
    }
}
