package melnoro.core.computer.peripheral;

/** Peripheral of type "redstone" that an Omni core mounts on the Atmo's hub. */
public class RedstonePeripheral extends AtmoPeripheral {

    public RedstonePeripheral(int computerID) { super(computerID); }

    @Override
    public String getType() { return "redstone"; }
}
