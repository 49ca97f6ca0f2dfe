package melnoro.core.item.pc;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

/**
 * Items implementing this contribute one or more {@link IPeripheral}s to a pocket computer,
 * keyed by the names returned.
 */
public interface PocketPeripheralItem {
    /**
     * Each returned key is the name its peripheral is mounted under.
     */
    Map<String, IPeripheral> createPeripherals(int computerID);
}
