/*
 * Plugin item that reports the farming role and, on each createPeripherals call, returns an
 * immutable one-entry map holding a new FarmingPeripheral bound to the given computer id.
 */
package melnoro.core.item.plugins;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import net.minecraft.world.item.Item;

import melnoro.core.computer.peripheral.FarmingPeripheral;

/** Plugin – mounts a {@link FarmingPeripheral} under "farming". */
public class FarmingPluginItem extends AtmoPluginItem {
    public FarmingPluginItem(Properties props) {
        super(props);
    }

    @Override
    public boolean providesFarming() {
        return true;
    }

    @Override
    public Map<String, IPeripheral> createPeripherals(int computerID) {
        return Map.of("farming", new FarmingPeripheral(computerID));
    }
}
