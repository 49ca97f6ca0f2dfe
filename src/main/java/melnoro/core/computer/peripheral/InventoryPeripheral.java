package melnoro.core.computer.peripheral;

/** Peripheral of type "inventory" that an Omni core mounts on the Atmo's hub. */
public class InventoryPeripheral extends AtmoPeripheral {

    public InventoryPeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "inventory"; }
}
