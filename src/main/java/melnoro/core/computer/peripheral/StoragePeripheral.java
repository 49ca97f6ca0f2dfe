package melnoro.core.computer.peripheral;

/** Peripheral of type "storage" that an Omni core mounts on the Atmo's hub. */
public class StoragePeripheral extends AtmoPeripheral {

    public StoragePeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "storage"; }
}
