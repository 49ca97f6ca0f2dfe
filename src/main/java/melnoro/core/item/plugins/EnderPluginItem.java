/*
 * Plugin item that reports the ender role and, on each createPeripherals call, returns an
 * immutable one-entry map with a new EnderPeripheral bound to the given computer id.
 */
package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import net.minecraft.world.item.Item;

import melnoro.core.computer.peripheral.EnderPeripheral;

/** Plugin – mounts a {@link EnderPeripheral} under "ender". */
public class EnderPluginItem extends AtmoPluginItem {
    public EnderPluginItem(Properties props) {
        super(props);
    }

    @Override
    public boolean providesEnder() {
        return true;
    }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        return Map.of("ender", new EnderPeripheral(computerID));
    }
}
