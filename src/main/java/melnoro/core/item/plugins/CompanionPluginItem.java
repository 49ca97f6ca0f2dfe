/*
 * Plugin item that reports the companion role and, on each createPeripherals call, returns an
 * immutable one-entry map holding a new CompanionPeripheral bound to the given computer id.
 */
package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import net.minecraft.world.item.Item;

import melnoro.core.computer.peripheral.CompanionPeripheral;

/** Plugin – mounts a {@link CompanionPeripheral} under "companion". */
public class CompanionPluginItem extends AtmoPluginItem {
    public CompanionPluginItem(Properties props) {
        super(props);
    }

    @Override
    public boolean providesCompanion() {
        return true;
    }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        return Map.of("companion", new CompanionPeripheral(computerID));
    }
}
